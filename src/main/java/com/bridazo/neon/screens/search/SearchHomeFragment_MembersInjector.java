/*
 * Assigns the keyStorage field of a SearchHomeFragment. create or the constructor stores a
 * Provider, and injectMembers pulls one KeyStorage from it and routes it through the static setter
 * injectKeyStorage.
 */
package com.bridazo.neon.screens.search;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchHomeFragment_MembersInjector implements MembersInjector<SearchHomeFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  public SearchHomeFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<SearchHomeFragment> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new SearchHomeFragment_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(SearchHomeFragment instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Callable on its own with any KeyStorage, which skips the provider entirely, for example when
   * handing an instance in by hand.
   */
  public static void injectKeyStorage(SearchHomeFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
