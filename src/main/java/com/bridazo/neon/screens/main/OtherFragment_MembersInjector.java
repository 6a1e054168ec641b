/*
 * Fills four fields of an OtherFragment: viewModelFactory, keyStorage, adManager and
 * dataRepository. Their Providers are kept from construction, and injectMembers draws one value
 * from each in that order and hands it to the matching static setter. The setters are plain
 * assignments, so callers that already hold the dependencies can use them without any provider. A
 * second injectMembers call replaces every field.
 */
package com.bridazo.neon.screens.main;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.utils.ad.AdManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OtherFragment_MembersInjector implements MembersInjector<OtherFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AdManager> adManagerProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public OtherFragment_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<AdManager> adManagerProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.adManagerProvider = adManagerProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<OtherFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<AdManager> adManagerProvider,
      Provider<DataRepository> dataRepositoryProvider) {
    return new OtherFragment_MembersInjector(viewModelFactoryProvider, keyStorageProvider, adManagerProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(OtherFragment instance) {
    // Each field is set right after its lookup. If a later provider throws, the fields before it
    // are already updated and the rest keep their previous values.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
    injectAdManager(instance, adManagerProvider.get());
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  public static void injectViewModelFactory(OtherFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(OtherFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  public static void injectAdManager(OtherFragment instance, AdManager adManager) {
    instance.adManager = adManager;
  }

  /**
   * Only this setter touches dataRepository, and injectMembers calls it last.
   */
  public static void injectDataRepository(OtherFragment instance, DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }
}
