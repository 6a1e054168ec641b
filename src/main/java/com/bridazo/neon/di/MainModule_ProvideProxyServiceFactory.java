/*
 * Turns a Retrofit instance into a ProxyService via MainModule.provideProxyService, taking the
 * Retrofit from its provider on each get() call. Which Retrofit arrives depends on the binding
 * behind retrofitProvider, and a null service causes a NullPointerException.
 */
package com.bridazo.neon.di;

import com.bridazo.neon.network.ProxyService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class MainModule_ProvideProxyServiceFactory implements Factory<ProxyService> {
  private final MainModule module;

  /**
   * Not read in the constructor, so creating the factory never triggers creation of a Retrofit.
   */
  private final Provider<Retrofit> retrofitProvider;

  public MainModule_ProvideProxyServiceFactory(MainModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProxyService get() {
    return provideProxyService(module, retrofitProvider.get());
  }

  public static MainModule_ProvideProxyServiceFactory create(MainModule module,
      Provider<Retrofit> retrofitProvider) {
    return new MainModule_ProvideProxyServiceFactory(module, retrofitProvider);
  }

  public static ProxyService provideProxyService(MainModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideProxyService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
