/*
 * Sets the view-model factory and key storage fields of a RegionActivity. The constructor and
 * create store the two providers. injectMembers fetches one value from each and assigns it through
 * the static inject methods, which write the fields directly.
 */
package com.bridazo.neon.screens.region;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegionActivity_MembersInjector implements MembersInjector<RegionActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public RegionActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<RegionActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new RegionActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(RegionActivity instance) {
    // The factory is assigned before the key storage. A failing key storage provider leaves the
    // factory already set.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectViewModelFactory(RegionActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(RegionActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
