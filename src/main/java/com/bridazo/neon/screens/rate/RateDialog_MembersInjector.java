/*
 * Gives a RateDialog its key storage. injectMembers draws one KeyStorage from the stored provider
 * and assigns it through injectKeyStorage.
 */
package com.bridazo.neon.screens.rate;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateDialog_MembersInjector implements MembersInjector<RateDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public RateDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<RateDialog> create(Provider<KeyStorage> keyStorageProvider) {
    return new RateDialog_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(RateDialog instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(RateDialog instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
