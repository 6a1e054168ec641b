/*
 * Gives a SettingsFragment its two dependencies, a KeyStorage and an AdManager. Each comes from
 * its own Provider, stored at construction. injectMembers fetches both and assigns them through
 * two static setters, which can also be called separately.
 */
package com.bridazo.neon.screens.settings;

import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.utils.ad.AdManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AdManager> adManagerProvider;

  public SettingsFragment_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<AdManager> adManagerProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<SettingsFragment> create(
      Provider<KeyStorage> keyStorageProvider, Provider<AdManager> adManagerProvider) {
    return new SettingsFragment_MembersInjector(keyStorageProvider, adManagerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Key storage is assigned before the ad manager. Each provider is queried exactly once per
    // injectMembers call.
    injectKeyStorage(instance, keyStorageProvider.get());
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectKeyStorage(SettingsFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  /**
   * Sets only the adManager field and leaves keyStorage untouched, so calling it alone gives a
   * partial injection.
   */
  public static void injectAdManager(SettingsFragment instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
