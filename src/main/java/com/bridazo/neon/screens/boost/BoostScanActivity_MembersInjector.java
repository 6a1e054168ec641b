/*
 * Sets the viewModelFactory and keyStorage fields of a BoostScanActivity. Both values come from
 * Providers captured by the constructor or create. injectMembers calls get() on each, the factory
 * before the key storage, and passes the results to public static setters, so a value already on
 * hand can be set without a Provider.
 */
package com.bridazo.neon.screens.boost;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BoostScanActivity_MembersInjector implements MembersInjector<BoostScanActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public BoostScanActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<BoostScanActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new BoostScanActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(BoostScanActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Overwrites any factory already in the field, so a second injection replaces the first.
   */
  public static void injectViewModelFactory(BoostScanActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(BoostScanActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
