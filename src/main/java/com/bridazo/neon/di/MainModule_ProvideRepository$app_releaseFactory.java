/*
 * Builds a DataRepository from a Context, a KeyStorage and an AppDatabase, each fetched from its
 * provider when get() runs and passed to MainModule.provideRepository$app_release. The factory
 * stores no result, so repeated get() calls rerun the module method; a null repository is turned
 * into a NullPointerException.
 */
package com.bridazo.neon.di;

import android.content.Context;

import com.bridazo.neon.db.AppDatabase;
import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideRepository$app_releaseFactory implements Factory<DataRepository> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AppDatabase> appDatabaseProvider;

  public MainModule_ProvideRepository$app_releaseFactory(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DataRepository get() {
    // Provider calls happen left to right, context first, then key storage, then database, and an
    // exception from one prevents the later ones.
    return provideRepository$app_release(module, contextProvider.get(), keyStorageProvider.get(), appDatabaseProvider.get());
  }

  public static MainModule_ProvideRepository$app_releaseFactory create(MainModule module,
      Provider<Context> contextProvider, Provider<KeyStorage> keyStorageProvider,
      Provider<AppDatabase> appDatabaseProvider) {
    return new MainModule_ProvideRepository$app_releaseFactory(module, contextProvider, keyStorageProvider, appDatabaseProvider);
  }

  /**
   * Static so callers already holding the three values can reach the module with the same null
   * check, skipping the providers.
   */
  public static DataRepository provideRepository$app_release(MainModule instance, Context context,
      KeyStorage keyStorage, AppDatabase appDatabase) {
    return Preconditions.checkNotNull(instance.provideRepository$app_release(context, keyStorage, appDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
