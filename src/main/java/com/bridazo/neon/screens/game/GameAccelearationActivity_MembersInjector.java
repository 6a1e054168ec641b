/*
 * Fills the keyStorage field of a GameAccelearationActivity from a Provider stored at
 * construction. Each injectMembers call asks that provider for a KeyStorage and hands it to the
 * static setter, which only assigns the field. Code that already holds a KeyStorage can call the
 * setter directly.
 */
package com.bridazo.neon.screens.game;

import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameAccelearationActivity_MembersInjector implements MembersInjector<GameAccelearationActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  public GameAccelearationActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider) {
    this.keyStorageProvider = keyStorageProvider;
  }

  public static MembersInjector<GameAccelearationActivity> create(
      Provider<KeyStorage> keyStorageProvider) {
    return new GameAccelearationActivity_MembersInjector(keyStorageProvider);
  }

  @Override
  public void injectMembers(GameAccelearationActivity instance) {
    injectKeyStorage(instance, keyStorageProvider.get());
  }

  public static void injectKeyStorage(GameAccelearationActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }
}
