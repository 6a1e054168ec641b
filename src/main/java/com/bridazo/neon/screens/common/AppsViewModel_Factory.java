/*
 * Creates AppsViewModel objects around a DataRepository taken from a provider. get asks the
 * provider for a repository on each call and builds a new view model with it through newInstance,
 * which callers can also use directly.
 */
package com.bridazo.neon.screens.common;

import com.bridazo.neon.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppsViewModel_Factory implements Factory<AppsViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public AppsViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AppsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static AppsViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new AppsViewModel_Factory(repositoryProvider);
  }

  public static AppsViewModel newInstance(DataRepository repository) {
    return new AppsViewModel(repository);
  }
}
