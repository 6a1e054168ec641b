/*
 * Fills the keyStorage field of an AdDialog from a Provider kept since construction. Each
 * injectMembers call fetches one KeyStorage and hands it to the static setter.
 */
package com.bridazo.neon.screens.ad;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AdDialog_MembersInjector implements MembersInjector<AdDialog> {
  private final Provider<KeyStorage> keyStorageProvider;

  public AdDialog_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<AdDialog> create(Provider<KeyStorage> keyStorageProvider) {
    return new AdDialog_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(AdDialog instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Static and public, so a caller that already holds a KeyStorage can assign it without a
   * Provider.
   */
  public static void injectKeyStorage(AdDialog instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
