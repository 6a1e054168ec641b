/*
 * Supplies a SocksVpnService with its KeyStorage and ProxyRepository. Both Providers are kept from
 * create or the constructor. injectMembers fetches one value from each and assigns them, key
 * storage first, through static setters. The service's onCreate relies on this before its watchdog
 * reads stored seconds or requests proxy config.
 */
package com.bridazo.neon.service;

import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.repository.ProxyRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SocksVpnService_MembersInjector implements MembersInjector<SocksVpnService> {
  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ProxyRepository> repositoryProvider;

  public SocksVpnService_MembersInjector(Provider<KeyStorage> keyStorageProvider,
      Provider<ProxyRepository> repositoryProvider) {
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SocksVpnService> create(Provider<KeyStorage> keyStorageProvider,
      Provider<ProxyRepository> repositoryProvider) {
    return new SocksVpnService_MembersInjector(keyStorageProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(SocksVpnService instance) {
    // Each provider is queried once per call. A throw from the repository provider leaves
    // keyStorage already set.
    injectKeyStorage(instance, keyStorageProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectKeyStorage(SocksVpnService instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  /**
   * Writes the repository field that the watchdog uses for getProxyConfig calls.
   */
  public static void injectRepository(SocksVpnService instance, ProxyRepository repository) {
    instance.repository = repository;
  }
}
