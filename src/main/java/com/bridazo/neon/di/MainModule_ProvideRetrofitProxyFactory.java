/*
 * Creates a Retrofit through MainModule.provideRetrofitProxy, a separate module method from
 * provideRetrofit, using the OkHttpClient supplied by clientProvider at get() time. Which client
 * arrives depends on the binding that feeds clientProvider.
 */
package com.bridazo.neon.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class MainModule_ProvideRetrofitProxyFactory implements Factory<Retrofit> {
  private final MainModule module;

  private final Provider<OkHttpClient> clientProvider;

  public MainModule_ProvideRetrofitProxyFactory(MainModule module,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    // No caching here: each call obtains a client and invokes the module again, and a null result
    // throws NullPointerException.
    return provideRetrofitProxy(module, clientProvider.get());
  }

  public static MainModule_ProvideRetrofitProxyFactory create(MainModule module,
      Provider<OkHttpClient> clientProvider) {
    return new MainModule_ProvideRetrofitProxyFactory(module, clientProvider);
  }

  public static Retrofit provideRetrofitProxy(MainModule instance, OkHttpClient client) {
    return Preconditions.checkNotNull(instance.provideRetrofitProxy(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
