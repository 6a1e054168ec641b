/*
 * Builds UpdateViewModel objects from a ForumRepository supplied by a provider that the factory
 * keeps for its whole lifetime.
 */
package com.bridazo.neon.screens.comminity.common;

import com.bridazo.neon.repository.ForumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  private final Provider<ForumRepository> repositoryProvider;

  public UpdateViewModel_Factory(Provider<ForumRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public UpdateViewModel get() {
    // Each get returns a new view model, and the repository is whatever the provider yields at
    // that call.
    return newInstance(repositoryProvider.get());
  }

  public static UpdateViewModel_Factory create(Provider<ForumRepository> repositoryProvider) {
    return new UpdateViewModel_Factory(repositoryProvider);
  }

  public static UpdateViewModel newInstance(ForumRepository repository) {
    return new UpdateViewModel(repository);
  }
}
