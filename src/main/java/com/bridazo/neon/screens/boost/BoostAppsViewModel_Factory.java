/*
 * Builds BoostAppsViewModel objects on demand: get takes a DataRepository from the stored Provider
 * and passes it to newInstance, which calls the view model's constructor.
 */
package com.bridazo.neon.screens.boost;

import com.bridazo.neon.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BoostAppsViewModel_Factory implements Factory<BoostAppsViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public BoostAppsViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Nothing is cached here, so every call returns a new view model.
   */
  @Override
  public BoostAppsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static BoostAppsViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new BoostAppsViewModel_Factory(repositoryProvider);
  }

  public static BoostAppsViewModel newInstance(DataRepository repository) {
    return new BoostAppsViewModel(repository);
  }
}
