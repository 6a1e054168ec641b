/*
 * Assigns a KeyStorage to a LockAppCreateActivity. injectMembers takes one from the Provider given
 * at construction and passes it to the static injectKeyStorage, which writes the field directly.
 */
package com.bridazo.neon.screens.lock_app;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockAppCreateActivity_MembersInjector implements MembersInjector<LockAppCreateActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public LockAppCreateActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<LockAppCreateActivity> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new LockAppCreateActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(LockAppCreateActivity instance) {
    // Calling this again overwrites keyStorage with a fresh lookup from the provider.
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(LockAppCreateActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
