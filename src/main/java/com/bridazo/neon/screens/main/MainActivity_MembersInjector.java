/*
 * Writes a DataRepository and a KeyStorage into a MainActivity. Both Providers are stored when the
 * injector is built. injectMembers pulls from the repository provider first and then from the key
 * storage provider, passing each value to a static setter that assigns the field.
 */
package com.bridazo.neon.screens.main;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DataRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainActivity_MembersInjector(Provider<DataRepository> repositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainActivity_MembersInjector(repositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // If this first lookup fails, neither field changes, because the key storage lookup never
    // runs.
    injectRepository(instance, repositoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectRepository(MainActivity instance, DataRepository repository) {
    instance.repository = repository;
  }

  public static void injectKeyStorage(MainActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
