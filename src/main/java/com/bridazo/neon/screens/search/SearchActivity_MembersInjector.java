/*
 * Fills the keyStorage field of a SearchActivity. The injector keeps a KeyStorage Provider from
 * create or the constructor, and injectMembers asks it for a value each time before assigning it
 * through injectKeyStorage.
 */
package com.bridazo.neon.screens.search;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public SearchActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<SearchActivity> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new SearchActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(SearchActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Writes the package-visible field directly, so the activity must declare keyStorage with at
   * least package access.
   */
  public static void injectKeyStorage(SearchActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
