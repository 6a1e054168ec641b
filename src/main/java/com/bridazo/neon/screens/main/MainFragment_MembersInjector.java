/*
 * Supplies a MainFragment with its keyStorage, viewModelFactory and adManager fields. The three
 * Providers are captured when the injector is constructed. injectMembers fetches one value from
 * each, key storage first, then the factory, then the ad manager, and passes each value to its
 * static setter.
 */
package com.bridazo.neon.screens.main;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.utils.ad.AdManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<AdManager> adManagerProvider;

  public MainFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AdManager> adManagerProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<MainFragment> create(Provider<KeyStorage> keyStorageProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<AdManager> adManagerProvider) {
    return new MainFragment_MembersInjector(keyStorageProvider, viewModelFactoryProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    // Fields are assigned as soon as each value arrives, so an exception from a later provider
    // leaves the earlier fields already set.
    injectKeyStorage(instance, keyStorageProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectKeyStorage(MainFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  public static void injectViewModelFactory(MainFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  /**
   * Like the other setters, this only assigns the field. It can be called directly with any
   * AdManager, including null.
   */
  public static void injectAdManager(MainFragment instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
