/*
 * Sets the view model factory, KeyStorage and ForumRepository fields on an existing ThemeActivity.
 * Providers passed to the constructor or to create are stored unchanged, and injectMembers calls
 * get on each of them before handing the result to the matching static setter. The setters only
 * assign, so a null value from a provider is stored as null.
 */
package com.bridazo.neon.screens.comminity.theme;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.ForumRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThemeActivity_MembersInjector implements MembersInjector<ThemeActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ForumRepository> forumRepositoryProvider;

  public ThemeActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider,
      Provider<ForumRepository> forumRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.forumRepositoryProvider = forumRepositoryProvider;
  }

  public static MembersInjector<ThemeActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider,
      Provider<ForumRepository> forumRepositoryProvider) {
    return new ThemeActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider, forumRepositoryProvider);
  }

  @Override
  public void injectMembers(ThemeActivity instance) {
    // A null instance fails with a NullPointerException in the first setter, after the view model
    // factory provider has already been queried.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
    injectForumRepository(instance, forumRepositoryProvider.get());
  }

  public static void injectViewModelFactory(ThemeActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(ThemeActivity instance, KeyStorage keyStorage) {
    // Like the other setters, this one writes a field that the activity reads later, so that field
    // must stay visible to this package.
    instance.keyStorage = keyStorage;
  }

  public static void injectForumRepository(ThemeActivity instance,
      ForumRepository forumRepository) {
    instance.forumRepository = forumRepository;
  }
}
