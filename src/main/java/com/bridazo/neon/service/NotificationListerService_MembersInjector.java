/*
 * Injects a NotificationListerService with a DataRepository and a KeyStorage. Each comes from a
 * Provider kept at construction. injectMembers fetches the repository first and then the key
 * storage, and each goes through its own static setter that simply assigns the package-visible
 * field on the service.
 */
package com.bridazo.neon.service;

import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationListerService_MembersInjector implements MembersInjector<NotificationListerService> {
  private final Provider<DataRepository> dataRepositoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public NotificationListerService_MembersInjector(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<NotificationListerService> create(
      Provider<DataRepository> dataRepositoryProvider,
      Provider<KeyStorage> keyStorageProvider) {
    return new NotificationListerService_MembersInjector(dataRepositoryProvider, keyStorageProvider);
  }

  @Override
  public void injectMembers(NotificationListerService instance) {
    // The data repository is assigned before key storage. Each provider is asked once per call, so
    // repeated injection may hand the service new instances, depending on the provider binding.
    injectDataRepository(instance, dataRepositoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectDataRepository(NotificationListerService instance,
      DataRepository dataRepository) {
    instance.dataRepository = dataRepository;
  }

  /**
   * Usable alone to swap the service's KeyStorage without touching dataRepository.
   */
  public static void injectKeyStorage(NotificationListerService instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
