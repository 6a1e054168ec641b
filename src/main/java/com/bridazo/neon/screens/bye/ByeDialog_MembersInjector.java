/*
 * Hands a ByeDialog its KeyStorage: injectMembers calls get() on the Provider saved at
 * construction and stores the result in the dialog's keyStorage field via the static setter.
 */
package com.bridazo.neon.screens.bye;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ByeDialog_MembersInjector implements MembersInjector<ByeDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ByeDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ByeDialog> create(Provider<KeyStorage> keyStorageProvider) {
    return new ByeDialog_MembersInjector(keyStorageProvider);
  }

  /**
   * Calling this again fetches a fresh value from the Provider and overwrites the field.
   */
  @Override
  public void injectMembers(ByeDialog instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(ByeDialog instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
