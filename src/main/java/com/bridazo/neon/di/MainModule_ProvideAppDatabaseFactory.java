/*
 * Supplies an AppDatabase on demand by taking a Context from its provider and passing it to
 * MainModule.provideAppDatabase. Nothing is cached here, so each get() call asks the module again,
 * and a null result is rejected with a NullPointerException.
 */
package com.bridazo.neon.di;

import android.content.Context;

import com.bridazo.neon.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final MainModule module;

  /**
   * Resolved lazily: the Context is fetched only when get() runs, never at construction.
   */
  private final Provider<Context> contextProvider;

  public MainModule_ProvideAppDatabaseFactory(MainModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    return provideAppDatabase(module, contextProvider.get());
  }

  public static MainModule_ProvideAppDatabaseFactory create(MainModule module,
      Provider<Context> contextProvider) {
    return new MainModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  public static AppDatabase provideAppDatabase(MainModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAppDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
