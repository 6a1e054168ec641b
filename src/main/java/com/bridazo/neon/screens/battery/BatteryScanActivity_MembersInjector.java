/*
 * Injects two fields into a BatteryScanActivity: a ViewModelProvider.Factory and a KeyStorage,
 * each taken from its own Provider. The constructor and create only store the Providers, so
 * nothing is fetched until injectMembers runs. That method asks the view model factory Provider
 * first and the key storage Provider second, and writes each result through a static setter.
 */
package com.bridazo.neon.screens.battery;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BatteryScanActivity_MembersInjector implements MembersInjector<BatteryScanActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public BatteryScanActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<BatteryScanActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new BatteryScanActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(BatteryScanActivity instance) {
    // get() is called on every injection, so whether activities share one factory depends on the
    // Provider passed in, not on this class.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectViewModelFactory(BatteryScanActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(BatteryScanActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
