/*
 * Fills the view-model factory, data repository and key storage fields of an MPStartActivity from
 * three providers given at construction. The constructor and create only keep the providers.
 * injectMembers then takes one value from each provider and passes it to the matching static
 * inject method, which assigns the field. The static methods can also be called on their own to
 * set a single field.
 */
package com.bridazo.neon.screens.mp;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MPStartActivity_MembersInjector implements MembersInjector<MPStartActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<DataRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MPStartActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<MPStartActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MPStartActivity_MembersInjector(viewModelFactoryProvider, repositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(MPStartActivity instance) {
    // Each provider's get is called once per injectMembers call, in the order factory, repository,
    // key storage. If one get throws, the fields set before it keep their new values and the later
    // fields are left as they were.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectViewModelFactory(MPStartActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    // The assignment writes the activity's field directly, so that field must not be private for
    // this class in the same package to compile.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRepository(MPStartActivity instance, DataRepository repository) {
    instance.repository = repository;
  }

  public static void injectKeyStorage(MPStartActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
