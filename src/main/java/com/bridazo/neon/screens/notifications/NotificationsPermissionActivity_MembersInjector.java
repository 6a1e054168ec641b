/*
 * Assigns the key storage field of a NotificationsPermissionActivity. injectMembers draws one
 * KeyStorage from the provider kept at construction and passes it to injectKeyStorage, which sets
 * the field directly.
 */
package com.bridazo.neon.screens.notifications;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsPermissionActivity_MembersInjector implements MembersInjector<NotificationsPermissionActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public NotificationsPermissionActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<NotificationsPermissionActivity> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new NotificationsPermissionActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(NotificationsPermissionActivity instance) {
    // This is the only field this injector sets.
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(NotificationsPermissionActivity instance,
      KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
