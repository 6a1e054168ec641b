/*
 * Fills the four dependency fields of an existing CommunityFragment: a view model factory,
 * KeyStorage, AdManager and ForumRepository. The providers are kept from construction, and
 * injectMembers reads each one once per call and passes the value to a static setter that assigns
 * the fragment's field. The static setters also work alone, so a caller can set a single field
 * without the other providers. Fields keep their prior values until injectMembers runs.
 */
package com.bridazo.neon.screens.comminity.main;

import androidx.lifecycle.ViewModelProvider;

import com.bridazo.neon.repository.ForumRepository;
import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.utils.ad.AdManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunityFragment_MembersInjector implements MembersInjector<CommunityFragment> {
  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<KeyStorage> keyStorageProvider;

  private final Provider<AdManager> adManagerProvider;

  private final Provider<ForumRepository> forumRepositoryProvider;

  public CommunityFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<AdManager> adManagerProvider,
      Provider<ForumRepository> forumRepositoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.keyStorageProvider = keyStorageProvider;
    this.adManagerProvider = adManagerProvider;
    this.forumRepositoryProvider = forumRepositoryProvider;
  }

  public static MembersInjector<CommunityFragment> create(
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<KeyStorage> keyStorageProvider, Provider<AdManager> adManagerProvider,
      Provider<ForumRepository> forumRepositoryProvider) {
    return new CommunityFragment_MembersInjector(viewModelFactoryProvider, keyStorageProvider, adManagerProvider, forumRepositoryProvider);
  }

  @Override
  public void injectMembers(CommunityFragment instance) {
    // The order is viewModelFactory, keyStorage, adManager, forumRepository. No setter reads
    // another field, so the order only matters if a provider's get has side effects.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectKeyStorage(instance, keyStorageProvider.get());
    injectAdManager(instance, adManagerProvider.get());
    injectForumRepository(instance, forumRepositoryProvider.get());
  }

  public static void injectViewModelFactory(CommunityFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    // The field is assigned from this class, so it cannot be private in CommunityFragment; making
    // it private breaks this assignment.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectKeyStorage(CommunityFragment instance, KeyStorage keyStorage) {
    instance.keyStorage = keyStorage;
  }

  public static void injectAdManager(CommunityFragment instance, AdManager adManager) {
    instance.adManager = adManager;
  }

  public static void injectForumRepository(CommunityFragment instance,
      ForumRepository forumRepository) {
    instance.forumRepository = forumRepository;
  }
}
