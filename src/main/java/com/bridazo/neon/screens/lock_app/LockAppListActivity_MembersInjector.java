/*
 * Populates the viewModelFactory, repository and keyStorage fields of a LockAppListActivity. The
 * three Providers are fixed at construction, either directly or through create. injectMembers then
 * reads one value from each and hands it to the matching static setter, in the order factory,
 * repository, key storage. Each setter only assigns its field, so a repeat call replaces all
 * three.
 */
package com.bridazo.neon.screens.lock_app;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockAppListActivity_MembersInjector implements MembersInjector<LockAppListActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<DataRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public LockAppListActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<LockAppListActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new LockAppListActivity_MembersInjector(viewModelFactoryProvider, repositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(LockAppListActivity instance) {
    // If one provider's get() throws, the fields set before it keep their new values and the
    // fields after it keep their old ones.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectViewModelFactory(LockAppListActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRepository(LockAppListActivity instance, DataRepository repository) {
    instance.repository = repository;
  }

  public static void injectKeyStorage(LockAppListActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
