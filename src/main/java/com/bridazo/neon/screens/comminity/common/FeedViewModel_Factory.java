/*
 * Builds FeedViewModel objects from an Application, a KeyStorage and a ForumRepository. get draws
 * one value from each provider and passes them to newInstance, which calls the view model's
 * constructor. newInstance can also be used directly when the three values are already at hand.
 */
package com.bridazo.neon.screens.comminity.common;

import android.app.Application;

import com.bridazo.neon.repository.ForumRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedViewModel_Factory implements Factory<FeedViewModel> {
  private final Provider<Application> appProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ForumRepository> repositoryProvider;

  public FeedViewModel_Factory(Provider<Application> appProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<ForumRepository> repositoryProvider) {
    this.appProvider = appProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FeedViewModel get() {
    // Every call constructs a new view model, and the providers are read in argument order, app
    // first.
    return newInstance(appProvider.get(), keyStorageProvider.get(), repositoryProvider.get());
  }

  public static FeedViewModel_Factory create(Provider<Application> appProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<ForumRepository> repositoryProvider) {
    return new FeedViewModel_Factory(appProvider, keyStorageProvider, repositoryProvider);
  }

  public static FeedViewModel newInstance(Application app, KeyStorage keyStorage,
      ForumRepository repository) {
    return new FeedViewModel(app, keyStorage, repository);
  }
}
