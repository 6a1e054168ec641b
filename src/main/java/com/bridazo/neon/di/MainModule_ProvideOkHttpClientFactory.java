/*
 * Supplies an OkHttpClient by calling MainModule.provideOkHttpClient, which takes no inputs, so
 * the factory holds only the module. A null return raises NullPointerException rather than being
 * passed on.
 */
package com.bridazo.neon.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class MainModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final MainModule module;

  public MainModule_ProvideOkHttpClientFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Each call reaches the module again; no client is kept here.
    return provideOkHttpClient(module);
  }

  public static MainModule_ProvideOkHttpClientFactory create(MainModule module) {
    return new MainModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
