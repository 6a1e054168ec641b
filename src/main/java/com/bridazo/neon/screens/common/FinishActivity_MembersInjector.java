/*
 * Supplies the single KeyStorage field of an existing FinishActivity. injectMembers asks the
 * stored provider for a value on each call and assigns it through injectKeyStorage, which can also
 * be called on its own when a value is already at hand.
 */
package com.bridazo.neon.screens.common;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FinishActivity_MembersInjector implements MembersInjector<FinishActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public FinishActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<FinishActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new FinishActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(FinishActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(FinishActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
