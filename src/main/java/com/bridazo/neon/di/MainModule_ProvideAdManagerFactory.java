/*
 * Builds an AdManager for Dagger from the module, taking Context and KeyStorage from providers
 * given at creation. The @Singleton on provideAdManager is not enforced in this class: every get()
 * calls the module, which constructs a new AdManager.
 */
package com.bridazo.neon.di;

import android.content.Context;

import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.utils.ad.AdManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideAdManagerFactory implements Factory<AdManager> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainModule_ProvideAdManagerFactory(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public AdManager get() {
    // Context is fetched before KeyStorage, in argument order. Neither result is kept, so every
    // get() asks both providers again.
    return provideAdManager(module, contextProvider.get(), keyStorageProvider.get());
  }

  /**
   * Same as calling the constructor; the static provideAdManager below also lets a caller reach
   * the module without any factory instance.
   */
  public static MainModule_ProvideAdManagerFactory create(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainModule_ProvideAdManagerFactory(module, contextProvider, keyStorageProvider);
  }

  public static AdManager provideAdManager(MainModule instance, Context context,
      KeyStorage keyStorage) {
    // A null from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideAdManager(context, keyStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
