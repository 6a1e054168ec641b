/*
 * Sets the keyStorage field of a ReopenActivity. create wraps a Provider, and injectMembers takes
 * one KeyStorage from that provider on each call and hands it to the static injectKeyStorage,
 * which writes the field.
 */
package com.bridazo.neon.screens.reopen;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReopenActivity_MembersInjector implements MembersInjector<ReopenActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public ReopenActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<ReopenActivity> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new ReopenActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(ReopenActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Static, so a caller that already holds a KeyStorage can set the field without building an
   * injector or a provider.
   */
  public static void injectKeyStorage(ReopenActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
