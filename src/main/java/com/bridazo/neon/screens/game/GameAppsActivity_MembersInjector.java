/*
 * Sets the viewModelFactory and repository fields of a GameAppsActivity from two Providers
 * captured at construction. injectMembers pulls one value from each provider and passes it to the
 * matching static setter, the factory first and then the repository. The setters only assign, so a
 * repeat call replaces any earlier values.
 */
package com.bridazo.neon.screens.game;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.DataRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GameAppsActivity_MembersInjector implements MembersInjector<GameAppsActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<DataRepository> repositoryProvider;

  public GameAppsActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GameAppsActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<DataRepository> repositoryProvider) {
    return new GameAppsActivity_MembersInjector(viewModelFactoryProvider, repositoryProvider);
  }

  @Override
  public void injectMembers(GameAppsActivity instance) {
    // Each get() asks the binding again, so whether repeat injections share one object depends on
    // how that binding is scoped, not on this class.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectViewModelFactory(GameAppsActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectRepository(GameAppsActivity instance, DataRepository repository) {
    instance.repository = repository;
  }
}
