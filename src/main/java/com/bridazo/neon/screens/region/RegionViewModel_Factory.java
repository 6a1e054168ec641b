/*
 * Creates RegionViewModel objects from a ProxyRepository and a KeyStorage. get pulls one value
 * from each stored provider on every call and passes both to newInstance, which calls the
 * constructor. Callers holding both objects can use newInstance directly.
 */
package com.bridazo.neon.screens.region;

import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.repository.ProxyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegionViewModel_Factory implements Factory<RegionViewModel> {
  private final Provider<ProxyRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public RegionViewModel_Factory(Provider<ProxyRepository> repositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public RegionViewModel get() {
    // The arguments are fetched in constructor order, repository first; every call returns a new
    // view model built from whatever the providers give.
    return newInstance(repositoryProvider.get(), keyStorageProvider.get());
  }

  public static RegionViewModel_Factory create(Provider<ProxyRepository> repositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new RegionViewModel_Factory(repositoryProvider, keyStorageProvider);
  }

  public static RegionViewModel newInstance(ProxyRepository repository, KeyStorage keyStorage) {
    return new RegionViewModel(repository, keyStorage);
  }
}
