/*
 * Fills the view model factory and KeyStorage fields of an existing CoolerScanActivity.
 * injectMembers reads the factory provider first, then the KeyStorage provider, and passes each
 * value to a static setter that does a plain field assignment. The setters can be called
 * separately to set one field without the other provider.
 */
package com.bridazo.neon.screens.cooler;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CoolerScanActivity_MembersInjector implements MembersInjector<CoolerScanActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public CoolerScanActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<CoolerScanActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new CoolerScanActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(CoolerScanActivity instance) {
    // If the factory provider throws, the KeyStorage field is left untouched because its provider
    // is never reached.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectViewModelFactory(CoolerScanActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(CoolerScanActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
