/*
 * Injects a BoostCloseActivity with a DataRepository and a KeyStorage, each held as a Provider
 * until injectMembers runs. That method fetches the repository first and the key storage second.
 * It writes each into the matching activity field through a static setter, which callers with
 * ready values can also use directly.
 */
package com.bridazo.neon.screens.boost;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BoostCloseActivity_MembersInjector implements MembersInjector<BoostCloseActivity> {
  private final Provider<DataRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public BoostCloseActivity_MembersInjector(Provider<DataRepository> repositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<BoostCloseActivity> create(
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new BoostCloseActivity_MembersInjector(repositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(BoostCloseActivity instance) {
    injectRepository(instance, repositoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Plain field assignment with no check, so a null repository would be stored as is.
   */
  public static void injectRepository(BoostCloseActivity instance, DataRepository repository) {
    instance.repository = repository;
  }

  public static void injectKeyStorage(BoostCloseActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
