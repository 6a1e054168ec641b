/*
 * Supplies KeyStorage by passing a provider-supplied Context to MainModule.provideKeyStorage each
 * time get() is called. The result is checked but not stored, so two get() calls give whatever two
 * module calls return.
 */
package com.bridazo.neon.di;

import android.content.Context;

import com.bridazo.neon.repository.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainModule_ProvideKeyStorageFactory implements Factory<KeyStorage> {
  private final MainModule module;

  private final Provider<Context> contextProvider;

  public MainModule_ProvideKeyStorageFactory(MainModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyStorage get() {
    return provideKeyStorage(module, contextProvider.get());
  }

  public static MainModule_ProvideKeyStorageFactory create(MainModule module,
      Provider<Context> contextProvider) {
    return new MainModule_ProvideKeyStorageFactory(module, contextProvider);
  }

  public static KeyStorage provideKeyStorage(MainModule instance, Context context) {
    // checkNotNull throws NullPointerException with the given message when the module returns
    // null; a non-null value passes through unchanged.
    return Preconditions.checkNotNull(instance.provideKeyStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
