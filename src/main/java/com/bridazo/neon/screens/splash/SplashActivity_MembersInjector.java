/*
 * Fills a SplashActivity's keyStorage and adManager fields. The constructor keeps one Provider for
 * each type. injectMembers takes a fresh value from both and writes them in that order, using the
 * two static setters that also serve callers injecting one field.
 */
package com.bridazo.neon.screens.splash;

import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.utils.ad.AdManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AdManager> adManagerProvider;

  public SplashActivity_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<AdManager> adManagerProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<KeyStorage> keyStorageProvider,
      Provider<AdManager> adManagerProvider) {
    return new SplashActivity_MembersInjector(keyStorageProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Both fields are set in one pass. If a provider throws, the fields assigned after it stay
    // unset.
    injectKeyStorage(instance, keyStorageProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectKeyStorage(SplashActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  /**
   * A direct field write with no null check, so a null AdManager is stored as is.
   */
  public static void injectAdManager(SplashActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
