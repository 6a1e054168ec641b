/*
 * Supplies a SearchStartActivity with its KeyStorage. injectMembers obtains a value from the
 * Provider held since construction and passes it to injectKeyStorage, which performs the plain
 * field assignment.
 */
package com.bridazo.neon.screens.search;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchStartActivity_MembersInjector implements MembersInjector<SearchStartActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public SearchStartActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<SearchStartActivity> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new SearchStartActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(SearchStartActivity instance) {
    // One provider lookup happens for each injectMembers call, and no value is cached in this
    // injector.
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(SearchStartActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
