/*
 * Gives an existing ConnectingDialog its KeyStorage. The provider is kept from construction and
 * queried on every injectMembers call, so injecting the same dialog twice replaces the field with
 * whatever the provider returns the second time.
 */
package com.bridazo.neon.screens.connecting;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectingDialog_MembersInjector implements MembersInjector<ConnectingDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ConnectingDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ConnectingDialog> create(Provider<KeyStorage> keyStorageProvider) {
    return new ConnectingDialog_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(ConnectingDialog instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(ConnectingDialog instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
