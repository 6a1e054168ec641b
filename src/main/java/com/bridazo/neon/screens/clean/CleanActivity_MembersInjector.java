/*
 * Injects only a ViewModelProvider.Factory into a CleanActivity; unlike the scan screens, it sets
 * no KeyStorage. The Provider is stored at creation and asked for a factory on every injectMembers
 * call, and the static setter assigns it to the viewModelFactory field.
 */
package com.bridazo.neon.screens.clean;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CleanActivity_MembersInjector implements MembersInjector<CleanActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  public CleanActivity_MembersInjector(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<CleanActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new CleanActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CleanActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(CleanActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
