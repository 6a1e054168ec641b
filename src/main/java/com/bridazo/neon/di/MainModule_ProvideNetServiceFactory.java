/*
 * Turns a Retrofit instance into a NetService by calling MainModule.provideNetService with the
 * Retrofit obtained from its provider. The Retrofit is fetched at get() time, so whichever binding
 * backs retrofitProvider decides which Retrofit the service is built from.
 */
package com.bridazo.neon.di;

import com.bridazo.neon.network.NetService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainModule_ProvideNetServiceFactory implements Factory<NetService> {
  private final MainModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MainModule_ProvideNetServiceFactory(MainModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NetService get() {
    return provideNetService(module, retrofitProvider.get());
  }

  public static MainModule_ProvideNetServiceFactory create(MainModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainModule_ProvideNetServiceFactory(module, retrofitProvider);
  }

  /**
   * Static so the same null check can be applied without a factory instance; a null service
   * becomes a NullPointerException.
   */
  public static NetService provideNetService(MainModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideNetService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
