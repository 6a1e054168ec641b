/*
 * Builds GameAppsViewModel objects on demand. get() pulls a DataRepository from the stored
 * Provider and passes it to newInstance, which calls the constructor. newInstance can be used
 * alone when a repository is already at hand.
 */
package com.bridazo.neon.screens.game;

import com.bridazo.neon.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GameAppsViewModel_Factory implements Factory<GameAppsViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public GameAppsViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GameAppsViewModel get() {
    // A new view model is made on every get(); nothing is cached here.
    return newInstance(repositoryProvider.get());
  }

  public static GameAppsViewModel_Factory create(Provider<DataRepository> repositoryProvider) {
    return new GameAppsViewModel_Factory(repositoryProvider);
  }

  public static GameAppsViewModel newInstance(DataRepository repository) {
    return new GameAppsViewModel(repository);
  }
}
