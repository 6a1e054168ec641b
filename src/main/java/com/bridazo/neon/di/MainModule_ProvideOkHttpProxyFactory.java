/*
 * Supplies an OkHttpClient through MainModule.provideOkHttpProxy, with no inputs beyond the
 * module. A null return raises NullPointerException.
 */
package com.bridazo.neon.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Produces the same type as MainModule_ProvideOkHttpClientFactory but through a different module
 * method, so the two clients can be configured differently.
 */
public final class MainModule_ProvideOkHttpProxyFactory implements Factory<OkHttpClient> {
  private final MainModule module;

  public MainModule_ProvideOkHttpProxyFactory(MainModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpProxy(module);
  }

  public static MainModule_ProvideOkHttpProxyFactory create(MainModule module) {
    return new MainModule_ProvideOkHttpProxyFactory(module);
  }

  public static OkHttpClient provideOkHttpProxy(MainModule instance) {
    return Preconditions.checkNotNull(instance.provideOkHttpProxy(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
