/*
 * Gives a SearchFragment its KeyStorage. injectMembers reads one value from the stored Provider
 * per call and passes it to injectKeyStorage, which only assigns the field.
 */
package com.bridazo.neon.screens.search;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchFragment_MembersInjector implements MembersInjector<SearchFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  public SearchFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<SearchFragment> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new SearchFragment_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    // The provider is asked again on every injection, so whether fragments share one KeyStorage
    // depends on how that provider is bound.
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(SearchFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
