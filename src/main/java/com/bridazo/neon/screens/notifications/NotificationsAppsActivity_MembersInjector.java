/*
 * Sets the view-model factory and key storage fields of a NotificationsAppsActivity. The two
 * providers are kept at construction. injectMembers fetches a value from each and assigns it
 * through the static inject methods, which can also be called alone for one field.
 */
package com.bridazo.neon.screens.notifications;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsAppsActivity_MembersInjector implements MembersInjector<NotificationsAppsActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public NotificationsAppsActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<NotificationsAppsActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new NotificationsAppsActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(NotificationsAppsActivity instance) {
    // The factory is fetched and assigned before the key storage. If the factory provider throws,
    // keyStorage is left untouched.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectViewModelFactory(NotificationsAppsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(NotificationsAppsActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
