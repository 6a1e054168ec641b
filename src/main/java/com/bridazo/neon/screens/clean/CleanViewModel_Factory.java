/*
 * Creates a CleanViewModel from a DataRepository: get pulls the repository from the stored
 * Provider and newInstance runs the constructor, so each call returns a separate view model.
 */
package com.bridazo.neon.screens.clean;

import com.bridazo.neon.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CleanViewModel_Factory implements Factory<CleanViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public CleanViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CleanViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static CleanViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new CleanViewModel_Factory(repositoryProvider);
  }

  /**
   * Callable directly when a repository is already at hand.
   */
  public static CleanViewModel newInstance(DataRepository repository) {
    return new CleanViewModel(repository);
  }
}
