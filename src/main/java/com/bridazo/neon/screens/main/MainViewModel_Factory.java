/*
 * Creates MainViewModel objects from a ProxyRepository and a KeyStorage. get() pulls one of each
 * from the Providers stored at construction and forwards them to newInstance, which calls the
 * two-argument constructor.
 */
package com.bridazo.neon.screens.main;

import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.repository.ProxyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<ProxyRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainViewModel_Factory(Provider<ProxyRepository> repositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public MainViewModel get() {
    // The repository is fetched before the key storage, and each get() produces a new view model.
    return newInstance(repositoryProvider.get(), keyStorageProvider.get());
  }

  public static MainViewModel_Factory create(Provider<ProxyRepository> repositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new MainViewModel_Factory(repositoryProvider, keyStorageProvider);
  }

  /**
   * The argument order matches the constructor: repository first, then key storage.
   */
  public static MainViewModel newInstance(ProxyRepository repository, KeyStorage keyStorage) {
    return new MainViewModel(repository, keyStorage);
  }
}
