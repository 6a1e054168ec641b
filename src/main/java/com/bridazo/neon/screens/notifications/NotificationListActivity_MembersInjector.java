/*
 * Sets the view-model factory, key storage and data repository fields of a
 * NotificationListActivity. The constructor and create store three providers. injectMembers
 * fetches one value from each and passes it to the matching static inject method, which assigns
 * the field. No other fields of the activity are touched.
 */
package com.bridazo.neon.screens.notifications;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationListActivity_MembersInjector implements MembersInjector<NotificationListActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<DataRepository> dataRepositoryProvider;

  public NotificationListActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
  }

  public static MembersInjector<NotificationListActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<DataRepository> dataRepositoryProvider) {
    return new NotificationListActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider, dataRepositoryProvider);
  }

  @Override
  public void injectMembers(NotificationListActivity instance) {
    // The fields are written one after another: factory, then key storage, then repository. If a
    // provider's get throws part way through, the earlier fields stay assigned and the later ones
    // keep their old values.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
    injectDataRepository(instance, dataRepositoryProvider.get());
  }

  public static void injectViewModelFactory(NotificationListActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(NotificationListActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  public static void injectDataRepository(NotificationListActivity instance,
      DataRepository dataRepository) {
    // On this activity the field is named dataRepository rather than repository, so it differs
    // from the other injectors in this package.
    instance.dataRepository = dataRepository;
  }
}
