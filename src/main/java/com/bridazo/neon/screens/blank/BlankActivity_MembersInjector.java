/*
 * Gives a BlankActivity its KeyStorage. The Provider stored by the constructor or create is
 * queried once per injectMembers call, and the result is assigned to the activity's keyStorage
 * field.
 */
package com.bridazo.neon.screens.blank;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlankActivity_MembersInjector implements MembersInjector<BlankActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public BlankActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<BlankActivity> create(Provider<KeyStorage> keyStorageProvider) {
    return new BlankActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(BlankActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  /**
   * Assigns the field directly, so that field cannot be private.
   */
  public static void injectKeyStorage(BlankActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
