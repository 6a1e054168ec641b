/*
 * Fills three fields of a GameBoosterActivity, viewModelFactory, keyStorage and dataRepository,
 * from Providers captured at construction. injectMembers fetches one value from each provider in
 * that order and hands it to its static setter, which only assigns the field. The static setters
 * let code that already holds a dependency set its field without going through a provider.
 */
package com.bridazo.neon.screens.game;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameBoosterActivity_MembersInjector implements MembersInjector<GameBoosterActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public GameBoosterActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<GameBoosterActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    return new GameBoosterActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(GameBoosterActivity instance) {
    // The three lookups run in sequence, and each field is assigned right after its lookup. If one
    // get() throws, the fields before it are already updated and the fields after it keep their
    // old values.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  public static void injectViewModelFactory(GameBoosterActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(GameBoosterActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  public static void injectDataRepository(GameBoosterActivity instance,
      DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
