/*
 * Fills MyApp's injected keyStorage field: injectMembers takes one KeyStorage from the provider
 * and assigns it through the static injectKeyStorage, which relies on the field being
 * package-visible. Until MyApp.onCreate calls component.inject, keyStorage stays null.
 */
package com.bridazo.neon;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyApp_MembersInjector implements MembersInjector<MyApp> {
  private final Provider<KeyStorage> keyStorageProvider;

  public MyApp_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<MyApp> create(Provider<KeyStorage> keyStorageProvider) {
    return new MyApp_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(MyApp instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(MyApp instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
