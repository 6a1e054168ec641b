/*
 * Fills the three dependency fields of an already built CommActivity from providers that are held
 * since construction. injectMembers pulls one value from each provider in a fixed order and hands
 * it to a static setter, which just assigns the activity's field. The setters can also be called
 * alone to set one field. Nothing is assigned until injectMembers runs, so the activity's fields
 * keep their earlier values until then.
 */
package com.bridazo.neon.screens.comminity.comm;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.ForumRepository;
import com.bridazo.neon.repository.KeyStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommActivity_MembersInjector implements MembersInjector<CommActivity> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<ForumRepository> forumRepositoryProvider;

  public CommActivity_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider,
      Provider<ForumRepository> forumRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.forumRepositoryProvider = forumRepositoryProvider;
  }

  public static MembersInjector<CommActivity> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider,
      Provider<ForumRepository> forumRepositoryProvider) {
    return new CommActivity_MembersInjector(viewModelFactoryProvider, keyStorageProvider, forumRepositoryProvider);
  }

  @Override
  public void injectMembers(CommActivity instance) {
    // Each call asks every provider again, so whether two activities share an object depends on
    // how each provider is scoped, not on this class.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
    injectForumRepository(instance, forumRepositoryProvider.get());
  }

  public static void injectViewModelFactory(CommActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(CommActivity instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  public static void injectForumRepository(CommActivity instance,
      ForumRepository forumRepository) {
    instance.forumRepository = forumRepository;
  }
}
