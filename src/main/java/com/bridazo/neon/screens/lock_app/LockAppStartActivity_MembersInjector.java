/*
 * Gives a LockAppStartActivity its viewModelFactory, repository and keyStorage. The injector keeps
 * one Provider per field from construction, and create only forwards to the constructor. Each
 * injectMembers call draws a value from every provider in turn, factory, repository, then key
 * storage, and passes it to a static setter that assigns the field.
 */
package com.bridazo.neon.screens.lock_app;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockAppStartActivity_MembersInjector implements MembersInjector<LockAppStartActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<DataRepository> repositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public LockAppStartActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<LockAppStartActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider, Provider<KeyStorage> keyStorageProvider) {
    return new LockAppStartActivity_MembersInjector(viewModelFactoryProvider, repositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(LockAppStartActivity instance) {
    // Assignment follows each lookup immediately. An exception from the repository or key storage
    // provider therefore leaves the fields written before it already changed and the fields after
    // it as they were.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectViewModelFactory(LockAppStartActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRepository(LockAppStartActivity instance, DataRepository repository) {
    instance.repository = repository;
  }

  public static void injectKeyStorage(LockAppStartActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
