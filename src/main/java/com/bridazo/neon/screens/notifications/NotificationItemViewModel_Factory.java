/*
 * Builds NotificationItemViewModel objects, each from a DataRepository. get asks the stored
 * provider for a repository on every call and hands it to newInstance, which calls the
 * constructor. Code that already holds a repository can call newInstance directly.
 */
package com.bridazo.neon.screens.notifications;

import com.bridazo.neon.repository.DataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationItemViewModel_Factory implements Factory<NotificationItemViewModel> {
  private final Provider<DataRepository> repositoryProvider;

  public NotificationItemViewModel_Factory(Provider<DataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NotificationItemViewModel get() {
    // Each call constructs a new view model; only the repository it receives depends on the
    // provider.
    return newInstance(repositoryProvider.get());
  }

  public static NotificationItemViewModel_Factory create(
      Provider<DataRepository> repositoryProvider) {
    return new NotificationItemViewModel_Factory(repositoryProvider);
  }

  public static NotificationItemViewModel newInstance(DataRepository repository) {
    return new NotificationItemViewModel(repository);
  }
}
