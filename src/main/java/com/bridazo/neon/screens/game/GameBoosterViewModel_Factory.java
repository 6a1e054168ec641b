/*
 * Supplies GameBoosterViewModel instances. get() takes a DataRepository from the Provider stored
 * at construction and forwards it to newInstance, which runs the constructor.
 */
package com.bridazo.neon.screens.game;

import com.bridazo.neon.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GameBoosterViewModel_Factory implements Factory<GameBoosterViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public GameBoosterViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GameBoosterViewModel get() {
    // Builds a new view model on each call. The repository passed in is whatever the provider
    // returns at that moment.
    return newInstance(repositoryProvider.get());
  }

  public static GameBoosterViewModel_Factory create(
      Provider<DataRepository> repositoryProvider) {
    return new GameBoosterViewModel_Factory(repositoryProvider);
  }

  public static GameBoosterViewModel newInstance(DataRepository repository) {
    return new GameBoosterViewModel(repository);
  }
}
