/*
 * Builds a ProxyRepository from a ProxyService and a KeyStorage, both fetched from providers when
 * get() runs and passed to MainModule.provideProxyRepository$app_release. Nothing is cached, so
 * every get() call resolves both providers and invokes the module method again; a null repository
 * is rejected.
 */
package com.bridazo.neon.di;

import com.bridazo.neon.network.ProxyService;
import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.repository.ProxyRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideProxyRepository$app_releaseFactory implements Factory<ProxyRepository> {
  private final MainModule module;

  private final Provider<ProxyService> proxyServiceProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  public MainModule_ProvideProxyRepository$app_releaseFactory(MainModule module,
      Provider<ProxyService> proxyServiceProvider, Provider<KeyStorage> keyStorageProvider) {
    this.module = module;
    this.proxyServiceProvider = proxyServiceProvider;
    this.keyStorageProvider = keyStorageProvider;
  }

  @Override
  public ProxyRepository get() {
    // Arguments are evaluated left to right, so the ProxyService is obtained before the
    // KeyStorage.
    return provideProxyRepository$app_release(module, proxyServiceProvider.get(), keyStorageProvider.get());
  }

  public static MainModule_ProvideProxyRepository$app_releaseFactory create(MainModule module,
      Provider<ProxyService> proxyServiceProvider, Provider<KeyStorage> keyStorageProvider) {
    return new MainModule_ProvideProxyRepository$app_releaseFactory(module, proxyServiceProvider, keyStorageProvider);
  }

  public static ProxyRepository provideProxyRepository$app_release(MainModule instance,
      ProxyService proxyService, KeyStorage keyStorage) {
    // The message becomes the text of the NullPointerException thrown when the module returns
    // null.
    return Preconditions.checkNotNull(instance.provideProxyRepository$app_release(proxyService, keyStorage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
