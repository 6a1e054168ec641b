/*
 * Builds a ForumRepository from a NetService, a KeyStorage and an AppDatabase, each drawn from its
 * own provider at the moment get() is called and handed to
 * MainModule.provideForumRepository$app_release. The factory keeps no result, so repeated get()
 * calls rerun the module method and resolve all three providers again.
 */
package com.bridazo.neon.di;

import com.bridazo.neon.db.AppDatabase;
import com.bridazo.neon.network.NetService;
import com.bridazo.neon.repository.ForumRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideForumRepository$app_releaseFactory implements Factory<ForumRepository> {
  private final MainModule module;

  private final Provider<NetService> netServiceProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public MainModule_ProvideForumRepository$app_releaseFactory(MainModule module,
      Provider<NetService> netServiceProvider, Provider<KeyStorage> keyStorageProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.netServiceProvider = netServiceProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public ForumRepository get() {
    // Java evaluates arguments left to right, so the providers run in the order net service, key
    // storage, database, and an exception from an earlier one means the later ones are never
    // asked.
    return provideForumRepository$app_release(module, netServiceProvider.get(), keyStorageProvider.get(), appDatabaseProvider.get());
  }

  public static MainModule_ProvideForumRepository$app_releaseFactory create(MainModule module,
      Provider<NetService> netServiceProvider, Provider<KeyStorage> keyStorageProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new MainModule_ProvideForumRepository$app_releaseFactory(module, netServiceProvider, keyStorageProvider, appDatabaseProvider);
  }

  public static ForumRepository provideForumRepository$app_release(MainModule instance,
      NetService netService, KeyStorage keyStorage, AppDatabase appDatabase) {
    // A null from the module method raises NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(instance.provideForumRepository$app_release(netService, keyStorage, appDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
