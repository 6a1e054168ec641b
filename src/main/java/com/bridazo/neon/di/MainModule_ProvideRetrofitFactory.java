/*
 * Creates a Retrofit by passing the OkHttpClient from clientProvider to
 * MainModule.provideRetrofit. The client is fetched on every get() call and the result is not
 * kept, so each call yields whatever the module returns for that client.
 */
package com.bridazo.neon.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class MainModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final MainModule module;

  private final Provider<OkHttpClient> clientProvider;

  public MainModule_ProvideRetrofitFactory(MainModule module,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, clientProvider.get());
  }

  public static MainModule_ProvideRetrofitFactory create(MainModule module,
      Provider<OkHttpClient> clientProvider) {
    return new MainModule_ProvideRetrofitFactory(module, clientProvider);
  }

  public static Retrofit provideRetrofit(MainModule instance, OkHttpClient client) {
    // A null Retrofit raises NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideRetrofit(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
