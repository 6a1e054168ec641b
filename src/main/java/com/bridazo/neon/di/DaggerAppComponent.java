/*
 * Builds and holds the app's object graph, then fills the fields of activities, fragments,
 * dialogs, services and the application object on request. The nested Builder takes an Application
 * and a MainModule, and build() passes both to the constructor. The constructor runs initialize(),
 * which creates one Provider per binding, each after the providers it reads. Providers wrapped in
 * DoubleCheck build their object on the first get() and return that same object afterwards, so
 * KeyStorage, the database, the repositories, the HTTP stacks and AdManager are shared by every
 * injection target. ViewModel providers are not wrapped: each get() makes a new view model. Those
 * providers reach screens only through a ViewModelFactory built from a class-keyed map.
 */
package com.bridazo.neon.di;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.bridazo.neon.MyApp;
import com.bridazo.neon.MyApp_MembersInjector;
import com.bridazo.neon.db.AppDatabase;
import com.bridazo.neon.network.NetService;
import com.bridazo.neon.network.ProxyService;
import com.bridazo.neon.repository.DataRepository;
import com.bridazo.neon.repository.ForumRepository;
import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.repository.ProxyRepository;
import com.bridazo.neon.screens.ad.AdDialog;
import com.bridazo.neon.screens.ad.AdDialog_MembersInjector;
import com.bridazo.neon.screens.battery.BatteryScanActivity;
import com.bridazo.neon.screens.battery.BatteryScanActivity_MembersInjector;
import com.bridazo.neon.screens.blank.BlankActivity;
import com.bridazo.neon.screens.blank.BlankActivity_MembersInjector;
import com.bridazo.neon.screens.boost.BoostAppsActivity;
import com.bridazo.neon.screens.boost.BoostAppsViewModel;
import com.bridazo.neon.screens.boost.BoostAppsViewModel_Factory;
import com.bridazo.neon.screens.boost.BoostCloseActivity;
import com.bridazo.neon.screens.boost.BoostCloseActivity_MembersInjector;
import com.bridazo.neon.screens.boost.BoostScanActivity;
import com.bridazo.neon.screens.boost.BoostScanActivity_MembersInjector;
import com.bridazo.neon.screens.bye.ByeDialog;
import com.bridazo.neon.screens.bye.ByeDialog_MembersInjector;
import com.bridazo.neon.screens.clean.CleanActivity;
import com.bridazo.neon.screens.clean.CleanActivity_MembersInjector;
import com.bridazo.neon.screens.clean.CleanViewModel;
import com.bridazo.neon.screens.clean.CleanViewModel_Factory;
import com.bridazo.neon.screens.clean.CleaningActivity;
import com.bridazo.neon.screens.comminity.comm.CommActivity;
import com.bridazo.neon.screens.comminity.comm.CommActivity_MembersInjector;
import com.bridazo.neon.screens.comminity.common.FeedViewModel;
import com.bridazo.neon.screens.comminity.common.FeedViewModel_Factory;
import com.bridazo.neon.screens.comminity.common.UpdateViewModel;
import com.bridazo.neon.screens.comminity.common.UpdateViewModel_Factory;
import com.bridazo.neon.screens.comminity.main.CommunityFragment;
import com.bridazo.neon.screens.comminity.main.CommunityFragment_MembersInjector;
import com.bridazo.neon.screens.comminity.theme.ThemeActivity;
import com.bridazo.neon.screens.comminity.theme.ThemeActivity_MembersInjector;
import com.bridazo.neon.screens.common.AppsViewModel;
import com.bridazo.neon.screens.common.AppsViewModel_Factory;
import com.bridazo.neon.screens.common.FinishActivity;
import com.bridazo.neon.screens.common.FinishActivity_MembersInjector;
import com.bridazo.neon.screens.connecting.ConnectingDialog;
import com.bridazo.neon.screens.connecting.ConnectingDialog_MembersInjector;
import com.bridazo.neon.screens.cooler.CoolerScanActivity;
import com.bridazo.neon.screens.cooler.CoolerScanActivity_MembersInjector;
import com.bridazo.neon.screens.game.GameAccelearationActivity;
import com.bridazo.neon.screens.game.GameAccelearationActivity_MembersInjector;
import com.bridazo.neon.screens.game.GameAppsActivity;
import com.bridazo.neon.screens.game.GameAppsActivity_MembersInjector;
import com.bridazo.neon.screens.game.GameAppsViewModel;
import com.bridazo.neon.screens.game.GameAppsViewModel_Factory;
import com.bridazo.neon.screens.game.GameBoosterActivity;
import com.bridazo.neon.screens.game.GameBoosterActivity_MembersInjector;
import com.bridazo.neon.screens.game.GameBoosterViewModel;
import com.bridazo.neon.screens.game.GameBoosterViewModel_Factory;
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity;
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity_MembersInjector;
import com.bridazo.neon.screens.lock_app.LockAppListActivity;
import com.bridazo.neon.screens.lock_app.LockAppListActivity_MembersInjector;
import com.bridazo.neon.screens.lock_app.LockAppStartActivity;
import com.bridazo.neon.screens.lock_app.LockAppStartActivity_MembersInjector;
import com.bridazo.neon.screens.main.MainActivity;
import com.bridazo.neon.screens.main.MainActivity_MembersInjector;
import com.bridazo.neon.screens.main.MainFragment;
import com.bridazo.neon.screens.main.MainFragment_MembersInjector;
import com.bridazo.neon.screens.main.MainViewModel;
import com.bridazo.neon.screens.main.MainViewModel_Factory;
import com.bridazo.neon.screens.main.OtherFragment;
import com.bridazo.neon.screens.main.OtherFragment_MembersInjector;
import com.bridazo.neon.screens.mp.MPStartActivity;
import com.bridazo.neon.screens.mp.MPStartActivity_MembersInjector;
import com.bridazo.neon.screens.notifications.NotificationItemViewModel;
import com.bridazo.neon.screens.notifications.NotificationItemViewModel_Factory;
import com.bridazo.neon.screens.notifications.NotificationListActivity;
import com.bridazo.neon.screens.notifications.NotificationListActivity_MembersInjector;
import com.bridazo.neon.screens.notifications.NotificationsAppsActivity;
import com.bridazo.neon.screens.notifications.NotificationsAppsActivity_MembersInjector;
import com.bridazo.neon.screens.notifications.NotificationsPermissionActivity;
import com.bridazo.neon.screens.notifications.NotificationsPermissionActivity_MembersInjector;
import com.bridazo.neon.screens.rate.RateDialog;
import com.bridazo.neon.screens.rate.RateDialog_MembersInjector;
import com.bridazo.neon.screens.region.RegionActivity;
import com.bridazo.neon.screens.region.RegionActivity_MembersInjector;
import com.bridazo.neon.screens.region.RegionViewModel;
import com.bridazo.neon.screens.region.RegionViewModel_Factory;
import com.bridazo.neon.screens.reopen.ReopenActivity;
import com.bridazo.neon.screens.reopen.ReopenActivity_MembersInjector;
import com.bridazo.neon.screens.search.SearchActivity;
import com.bridazo.neon.screens.search.SearchActivity_MembersInjector;
import com.bridazo.neon.screens.search.SearchFragment;
import com.bridazo.neon.screens.search.SearchFragment_MembersInjector;
import com.bridazo.neon.screens.search.SearchHomeFragment;
import com.bridazo.neon.screens.search.SearchHomeFragment_MembersInjector;
import com.bridazo.neon.screens.search.SearchStartActivity;
import com.bridazo.neon.screens.search.SearchStartActivity_MembersInjector;
import com.bridazo.neon.screens.settings.SettingsFragment;
import com.bridazo.neon.screens.settings.SettingsFragment_MembersInjector;
import com.bridazo.neon.screens.splash.SplashActivity;
import com.bridazo.neon.screens.splash.SplashActivity_MembersInjector;
import com.bridazo.neon.service.NotificationListerService;
import com.bridazo.neon.service.NotificationListerService_MembersInjector;
import com.bridazo.neon.service.SocksVpnService;
import com.bridazo.neon.service.SocksVpnService_MembersInjector;
import com.bridazo.neon.utils.ad.AdManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Implements every inject method declared by AppComponent by reading from the provider fields
 * below, so all of them must be set before the first inject call; the private constructor
 * guarantees that.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Wraps the Application given to the builder; among the providers below, only the
     * FeedViewModel factory reads it.
     */
    private Provider<Application> withApplicationProvider;
    /**
     * Cached Context from MainModule; key storage, database, data repository and AdManager are all
     * built from this one instance.
     */
    private Provider<Context> provideContextProvider;
    /**
     * Cached KeyStorage read by almost every inject method and by the forum and proxy
     * repositories, AdManager, and the feed, main and region view models, so all of them see the
     * same stored values.
     */
    private Provider<KeyStorage> provideKeyStorageProvider;
    /**
     * Cached database, shared by DataRepository and ForumRepository so both work on one database
     * object.
     */
    private Provider<AppDatabase> provideAppDatabaseProvider;
    /**
     * Cached DataRepository read by six view model providers and handed directly to several
     * activities, a fragment and the notification listener service.
     */
    private Provider<DataRepository> provideRepository$app_releaseProvider;
    /**
     * The six view model providers from here on are the unwrapped ones fed by DataRepository: each
     * get() builds a new view model, while the repository inside it stays shared.
     */
    private Provider<CleanViewModel> cleanViewModelProvider;
    private Provider<BoostAppsViewModel> boostAppsViewModelProvider;
    private Provider<AppsViewModel> appsViewModelProvider;
    private Provider<NotificationItemViewModel> notificationItemViewModelProvider;
    private Provider<GameBoosterViewModel> gameBoosterViewModelProvider;
    private Provider<GameAppsViewModel> gameAppsViewModelProvider;
    /**
     * First HTTP stack: this client feeds provideRetrofitProvider, which feeds NetService, which
     * feeds ForumRepository.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;
    private Provider<Retrofit> provideRetrofitProvider;
    private Provider<NetService> provideNetServiceProvider;
    private Provider<ForumRepository> provideForumRepository$app_releaseProvider;
    /**
     * Update and feed view models both read ForumRepository, so they share its network service and
     * database.
     */
    private Provider<UpdateViewModel> updateViewModelProvider;
    private Provider<FeedViewModel> feedViewModelProvider;
    /**
     * Second HTTP stack for ProxyService. It has its own DoubleCheck, so it never shares a client
     * or Retrofit with the first stack even though the types match.
     */
    private Provider<OkHttpClient> provideOkHttpProxyProvider;
    private Provider<Retrofit> provideRetrofitProxyProvider;
    private Provider<ProxyService> provideProxyServiceProvider;
    private Provider<ProxyRepository> provideProxyRepository$app_releaseProvider;
    /**
     * Main and region view models are the only view models built on ProxyRepository rather than
     * DataRepository or ForumRepository.
     */
    private Provider<MainViewModel> mainViewModelProvider;
    private Provider<RegionViewModel> regionViewModelProvider;
    /**
     * Cached AdManager; only MainFragment, SplashActivity, SettingsFragment, CommunityFragment and
     * OtherFragment receive it.
     */
    private Provider<AdManager> provideAdManagerProvider;

    /**
     * Private so that only Builder.build() can create a component, and only after both arguments
     * have passed its null checks.
     */
    private DaggerAppComponent(MainModule builder, Application application) {
        initialize(builder, application);
    }

    /**
     * Entry point: callers set the application and module on the returned builder, then call
     * build().
     */
    public static AppComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Builds a new map on each call, keyed by the ten view model classes. The raw Provider casts
     * are needed because Provider<CleanViewModel> is not a Provider<ViewModel> in Java generics;
     * the unchecked warning that follows is suppressed. The size hint 10 equals the number of put
     * calls, so adding a view model means a new field, a line in initialize() and a put here.
     */
    @SuppressWarnings("unchecked")
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getMapOfClassOfAndProviderOfViewModel() {
        return
                MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(10)
                        .put(CleanViewModel.class,
                                (Provider) cleanViewModelProvider)
                        .put(BoostAppsViewModel.class,
                                (Provider) boostAppsViewModelProvider)
                        .put(AppsViewModel.class,
                                (Provider) appsViewModelProvider)
                        .put(NotificationItemViewModel.class,
                                (Provider) notificationItemViewModelProvider)
                        .put(GameBoosterViewModel.class,
                                (Provider) gameBoosterViewModelProvider)
                        .put(GameAppsViewModel.class, (Provider) gameAppsViewModelProvider)
                        .put(UpdateViewModel.class, (Provider) updateViewModelProvider)
                        .put(FeedViewModel.class, (Provider) feedViewModelProvider)
                        .put(MainViewModel.class, (Provider) mainViewModelProvider)
                        .put(RegionViewModel.class, (Provider) regionViewModelProvider)
                        .build();
    }

    /**
     * Makes a new ViewModelFactory per call with a fresh map, so each screen gets its own factory
     * object, but every factory holds the same provider fields and the same shared repositories
     * behind them.
     */
    private ViewModelFactory getViewModelFactory() {
        return new ViewModelFactory(getMapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Order matters: each create call receives the current value of the provider fields it is
     * passed, and an unset field is still null. Each provider must be assigned before any line
     * that passes it; for example, moving the KeyStorage line below the data repository would hand
     * the repository factory a null provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MainModule builder, final Application application) {
        // Wraps the existing Application object; no new instance is made.
        this.withApplicationProvider = InstanceFactory.create(application);
        // DoubleCheck makes this a lazily built, cached value: the first get() calls the
        // MainModule method and later calls return that result for the life of this component.
        this.provideContextProvider =
                DoubleCheck.provider(MainModule_ProvideContextFactory.create(builder));
        // KeyStorage is built from the cached Context, so it is created only when something first
        // asks for it.
        this.provideKeyStorageProvider =
                DoubleCheck.provider(MainModule_ProvideKeyStorageFactory.create(builder, provideContextProvider));
        this.provideAppDatabaseProvider =
                DoubleCheck.provider(
                        MainModule_ProvideAppDatabaseFactory.create(builder, provideContextProvider));
        // The repository's three inputs are cached providers, so it shares the exact Context,
        // KeyStorage and database objects used elsewhere in the graph.
        this.provideRepository$app_releaseProvider =
                DoubleCheck.provider(
                        MainModule_ProvideRepository$app_releaseFactory.create(
                                builder, provideContextProvider, provideKeyStorageProvider, provideAppDatabaseProvider));
        // Not wrapped in DoubleCheck: two screens that each ask their factory for CleanViewModel
        // get two view model objects holding one and the same DataRepository.
        this.cleanViewModelProvider =
                CleanViewModel_Factory.create(provideRepository$app_releaseProvider);
        this.boostAppsViewModelProvider =
                BoostAppsViewModel_Factory.create(provideRepository$app_releaseProvider);
        this.appsViewModelProvider = AppsViewModel_Factory.create(provideRepository$app_releaseProvider);
        this.notificationItemViewModelProvider =
                NotificationItemViewModel_Factory.create(provideRepository$app_releaseProvider);
        this.gameBoosterViewModelProvider =
                GameBoosterViewModel_Factory.create(provideRepository$app_releaseProvider);
        this.gameAppsViewModelProvider =
                GameAppsViewModel_Factory.create(provideRepository$app_releaseProvider);
        // Start of the forum network chain; nothing is built until the first get() on a provider
        // further down it.
        this.provideOkHttpClientProvider =
                DoubleCheck.provider(MainModule_ProvideOkHttpClientFactory.create(builder));
        this.provideRetrofitProvider =
                DoubleCheck.provider(
                        MainModule_ProvideRetrofitFactory.create(builder, provideOkHttpClientProvider));
        // NetService is made from the cached Retrofit, which in turn holds the cached client, so
        // the whole chain is built at most once per component.
        this.provideNetServiceProvider =
                DoubleCheck.provider(
                        MainModule_ProvideNetServiceFactory.create(builder, provideRetrofitProvider));
        // The forum repository joins network access with the same KeyStorage and database that
        // DataRepository uses.
        this.provideForumRepository$app_releaseProvider =
                DoubleCheck.provider(
                        MainModule_ProvideForumRepository$app_releaseFactory.create(
                                builder, provideNetServiceProvider, provideKeyStorageProvider, provideAppDatabaseProvider));
        this.updateViewModelProvider =
                UpdateViewModel_Factory.create(provideForumRepository$app_releaseProvider);
        // The feed view model takes the Application provider directly, next to KeyStorage and
        // ForumRepository; like the other view models it is rebuilt on each get().
        this.feedViewModelProvider =
                FeedViewModel_Factory.create(
                        withApplicationProvider, provideKeyStorageProvider, provideForumRepository$app_releaseProvider);
        // A separate client for the proxy chain; its own DoubleCheck keeps it distinct from the
        // client built above.
        this.provideOkHttpProxyProvider =
                DoubleCheck.provider(MainModule_ProvideOkHttpProxyFactory.create(builder));
        this.provideRetrofitProxyProvider =
                DoubleCheck.provider(
                        MainModule_ProvideRetrofitProxyFactory.create(builder, provideOkHttpProxyProvider));
        this.provideProxyServiceProvider =
                DoubleCheck.provider(
                        MainModule_ProvideProxyServiceFactory.create(builder, provideRetrofitProxyProvider));
        // ProxyRepository gets the proxy service and KeyStorage but no database.
        this.provideProxyRepository$app_releaseProvider =
                DoubleCheck.provider(
                        MainModule_ProvideProxyRepository$app_releaseFactory.create(
                                builder, provideProxyServiceProvider, provideKeyStorageProvider));
        // Main and region view models share one ProxyRepository and one KeyStorage, while each
        // get() still yields a new view model.
        this.mainViewModelProvider =
                MainViewModel_Factory.create(
                        provideProxyRepository$app_releaseProvider, provideKeyStorageProvider);
        this.regionViewModelProvider =
                RegionViewModel_Factory.create(provideProxyRepository$app_releaseProvider, provideKeyStorageProvider);
        // AdManager reads the cached Context and KeyStorage; the first get() also builds those two
        // if nothing else has yet.
        this.provideAdManagerProvider =
                DoubleCheck.provider(
                        MainModule_ProvideAdManagerFactory.create(
                                builder, provideContextProvider, provideKeyStorageProvider));
    }

    /**
     * Each inject override passes its argument to a matching private method that sets that type's
     * fields.
     */
    @Override
    public void inject(MyApp myApp) {
        injectMyApp(myApp);
    }

    @Override
    public void inject(CleanActivity activity) {
        injectCleanActivity(activity);
    }

    /**
     * Empty body: a CleaningActivity passed here has none of its fields set by this component.
     */
    @Override
    public void inject(CleaningActivity activity) {}

    @Override
    public void inject(BoostCloseActivity activity) {
        injectBoostCloseActivity(activity);
    }

    @Override
    public void inject(BoostScanActivity activity) {
        injectBoostScanActivity(activity);
    }

    @Override
    public void inject(CoolerScanActivity activity) {
        injectCoolerScanActivity(activity);
    }

    @Override
    public void inject(FinishActivity activity) {
        injectFinishActivity(activity);
    }

    /**
     * Empty body as well: no dependencies are set on BoostAppsActivity here.
     */
    @Override
    public void inject(BoostAppsActivity activity) {}

    @Override
    public void inject(NotificationsPermissionActivity activity) {
        injectNotificationsPermissionActivity(activity);
    }

    @Override
    public void inject(NotificationsAppsActivity activity) {
        injectNotificationsAppsActivity(activity);
    }

    /**
     * Services use the same path as activities, so the listener service shares DataRepository and
     * KeyStorage with the screens.
     */
    @Override
    public void inject(NotificationListerService service) {
        injectNotificationListerService(service);
    }

    @Override
    public void inject(NotificationListActivity activity) {
        injectNotificationListActivity(activity);
    }

    @Override
    public void inject(MainActivity activity) {
        injectMainActivity(activity);
    }

    @Override
    public void inject(BatteryScanActivity activity) {
        injectBatteryScanActivity(activity);
    }

    @Override
    public void inject(LockAppCreateActivity activity) {
        injectLockAppCreateActivity(activity);
    }

    @Override
    public void inject(LockAppStartActivity activity) {
        injectLockAppStartActivity(activity);
    }

    @Override
    public void inject(MainFragment fragment) {
        injectMainFragment(fragment);
    }

    @Override
    public void inject(LockAppListActivity activity) {
        injectLockAppListActivity(activity);
    }

    @Override
    public void inject(SplashActivity activity) {
        injectSplashActivity(activity);
    }

    @Override
    public void inject(SettingsFragment fragment) {
        injectSettingsFragment(fragment);
    }

    @Override
    public void inject(ByeDialog byeDialog) {
        injectByeDialog(byeDialog);
    }

    @Override
    public void inject(RateDialog rateDialog) {
        injectRateDialog(rateDialog);
    }

    @Override
    public void inject(BlankActivity blankActivity) {
        injectBlankActivity(blankActivity);
    }

    @Override
    public void inject(ReopenActivity reopenActivity) {
        injectReopenActivity(reopenActivity);
    }

    @Override
    public void inject(GameBoosterActivity gameBoosterActivity) {
        injectGameBoosterActivity(gameBoosterActivity);
    }

    @Override
    public void inject(GameAppsActivity gameAppsActivity) {
        injectGameAppsActivity(gameAppsActivity);
    }

    @Override
    public void inject(GameAccelearationActivity gameAccelearationActivity) {
        injectGameAccelearationActivity(gameAccelearationActivity);
    }

    @Override
    public void inject(MPStartActivity mpStartActivity) {
        injectMPStartActivity(mpStartActivity);
    }

    @Override
    public void inject(SearchStartActivity searchStartActivity) {
        injectSearchStartActivity(searchStartActivity);
    }

    @Override
    public void inject(SearchFragment searchFragment) {
        injectSearchFragment(searchFragment);
    }

    @Override
    public void inject(SearchActivity searchActivity) {
        injectSearchActivity(searchActivity);
    }

    @Override
    public void inject(SearchHomeFragment searchHomeFragment) {
        injectSearchHomeFragment(searchHomeFragment);
    }

    @Override
    public void inject(CommActivity commActivity) {
        injectCommActivity(commActivity);
    }

    @Override
    public void inject(ThemeActivity themeActivity) {
        injectThemeActivity(themeActivity);
    }

    @Override
    public void inject(CommunityFragment communityFragment) {
        injectCommunityFragment(communityFragment);
    }

    @Override
    public void inject(OtherFragment otherFragment) {
        injectOtherFragment(otherFragment);
    }

    @Override
    public void inject(RegionActivity activity) {
        injectRegionActivity(activity);
    }

    /**
     * The VPN service is the only target that receives ProxyRepository directly.
     */
    @Override
    public void inject(SocksVpnService vpnService) {
        injectSocksVpnService(vpnService);
    }

    @Override
    public void inject(AdDialog adDialog) {
        injectAdDialog(adDialog);
    }

    @Override
    public void inject(ConnectingDialog connectingDialog) {
        injectConnectingDialog(connectingDialog);
    }

    /**
     * get() returns the shared KeyStorage, building it and its Context on the first call; the
     * instance is returned only so the helpers keep one shape.
     */
    private MyApp injectMyApp(MyApp instance) {
        MyApp_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * Receives only a factory; the activity gets its view models through it, not from the
     * repository directly.
     */
    private CleanActivity injectCleanActivity(CleanActivity instance) {
        CleanActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        return instance;
    }

    /**
     * Receives DataRepository and KeyStorage directly rather than a factory.
     */
    private BoostCloseActivity injectBoostCloseActivity(BoostCloseActivity instance) {
        BoostCloseActivity_MembersInjector.injectRepository(
                instance, provideRepository$app_releaseProvider.get());
        BoostCloseActivity_MembersInjector.injectKeyStorage(
                instance, provideKeyStorageProvider.get());
        return instance;
    }

    private BoostScanActivity injectBoostScanActivity(BoostScanActivity instance) {
        BoostScanActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        BoostScanActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private CoolerScanActivity injectCoolerScanActivity(CoolerScanActivity instance) {
        CoolerScanActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        CoolerScanActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private FinishActivity injectFinishActivity(FinishActivity instance) {
        FinishActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private NotificationsPermissionActivity injectNotificationsPermissionActivity(NotificationsPermissionActivity instance) {
        NotificationsPermissionActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private NotificationsAppsActivity injectNotificationsAppsActivity(NotificationsAppsActivity instance) {
        NotificationsAppsActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        NotificationsAppsActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * Both values come from cached providers, so the service and the notification screens hold the
     * same repository and storage objects.
     */
    private NotificationListerService injectNotificationListerService(NotificationListerService instance) {
        NotificationListerService_MembersInjector.injectDataRepository(instance, provideRepository$app_releaseProvider.get());
        NotificationListerService_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * Gets a factory and also the DataRepository itself, the same object the factory's view models
     * hold.
     */
    private NotificationListActivity injectNotificationListActivity(NotificationListActivity instance) {
        NotificationListActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        NotificationListActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        NotificationListActivity_MembersInjector.injectDataRepository(instance, provideRepository$app_releaseProvider.get());
        return instance;
    }

    /**
     * MainActivity gets no factory; only the repository and KeyStorage are set.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
        MainActivity_MembersInjector.injectRepository(instance, provideRepository$app_releaseProvider.get());
        MainActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private BatteryScanActivity injectBatteryScanActivity(BatteryScanActivity instance) {
        BatteryScanActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        BatteryScanActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private LockAppCreateActivity injectLockAppCreateActivity(LockAppCreateActivity instance) {
        LockAppCreateActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private LockAppStartActivity injectLockAppStartActivity(LockAppStartActivity instance) {
        LockAppStartActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        LockAppStartActivity_MembersInjector.injectRepository(instance, provideRepository$app_releaseProvider.get());
        LockAppStartActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * The first AdManager request in the process builds it here unless the splash or another
     * screen asked first.
     */
    private MainFragment injectMainFragment(MainFragment instance) {
        MainFragment_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        MainFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        MainFragment_MembersInjector.injectAdManager(instance, provideAdManagerProvider.get());
        return instance;
    }

    private LockAppListActivity injectLockAppListActivity(LockAppListActivity instance) {
        LockAppListActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        LockAppListActivity_MembersInjector.injectRepository(instance, provideRepository$app_releaseProvider.get());
        LockAppListActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * Setting AdManager here can be the first get() of the cached AdManager, which then also
     * builds Context and KeyStorage if needed.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
        SplashActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        SplashActivity_MembersInjector.injectAdManager(instance, provideAdManagerProvider.get());
        return instance;
    }

    private SettingsFragment injectSettingsFragment(SettingsFragment instance) {
        SettingsFragment_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        SettingsFragment_MembersInjector.injectAdManager(instance, provideAdManagerProvider.get());
        return instance;
    }

    private ByeDialog injectByeDialog(ByeDialog instance) {
        ByeDialog_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private RateDialog injectRateDialog(RateDialog instance) {
        RateDialog_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private BlankActivity injectBlankActivity(BlankActivity instance) {
        BlankActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private ReopenActivity injectReopenActivity(ReopenActivity instance) {
        ReopenActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private GameBoosterActivity injectGameBoosterActivity(GameBoosterActivity instance) {
        GameBoosterActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        GameBoosterActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        GameBoosterActivity_MembersInjector.injectDataRepository(instance, provideRepository$app_releaseProvider.get());
        return instance;
    }

    /**
     * Unlike the other game screens, no KeyStorage is set here, only the factory and
     * DataRepository.
     */
    private GameAppsActivity injectGameAppsActivity(GameAppsActivity instance) {
        GameAppsActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        GameAppsActivity_MembersInjector.injectRepository(instance, provideRepository$app_releaseProvider.get());
        return instance;
    }

    private GameAccelearationActivity injectGameAccelearationActivity(GameAccelearationActivity instance) {
        GameAccelearationActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * Receives a factory plus the same DataRepository and KeyStorage the factory's view models
     * use.
     */
    private MPStartActivity injectMPStartActivity(MPStartActivity instance) {
        MPStartActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        MPStartActivity_MembersInjector.injectRepository(instance, provideRepository$app_releaseProvider.get());
        MPStartActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private SearchStartActivity injectSearchStartActivity(SearchStartActivity instance) {
        SearchStartActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private SearchFragment injectSearchFragment(SearchFragment instance) {
        SearchFragment_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private SearchActivity injectSearchActivity(SearchActivity instance) {
        SearchActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    private SearchHomeFragment injectSearchHomeFragment(SearchHomeFragment instance) {
        SearchHomeFragment_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * The first ForumRepository request builds the whole forum chain: OkHttpClient, then Retrofit,
     * then NetService, then the repository.
     */
    private CommActivity injectCommActivity(CommActivity instance) {
        CommActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        CommActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        CommActivity_MembersInjector.injectForumRepository(instance, provideForumRepository$app_releaseProvider.get());
        return instance;
    }

    private ThemeActivity injectThemeActivity(ThemeActivity instance) {
        ThemeActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        ThemeActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        ThemeActivity_MembersInjector.injectForumRepository(instance, provideForumRepository$app_releaseProvider.get());
        return instance;
    }

    /**
     * Receives four values, more than any other target: factory, KeyStorage, AdManager and
     * ForumRepository.
     */
    private CommunityFragment injectCommunityFragment(CommunityFragment instance) {
        CommunityFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        CommunityFragment_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        CommunityFragment_MembersInjector.injectAdManager(instance, provideAdManagerProvider.get());
        CommunityFragment_MembersInjector.injectForumRepository(instance, provideForumRepository$app_releaseProvider.get());
        return instance;
    }

    /**
     * Mixes a factory with the shared DataRepository and AdManager; all three come from providers
     * set in initialize().
     */
    private OtherFragment injectOtherFragment(OtherFragment instance) {
        OtherFragment_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        OtherFragment_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        OtherFragment_MembersInjector.injectAdManager(instance, provideAdManagerProvider.get());
        OtherFragment_MembersInjector.injectDataRepository(instance, provideRepository$app_releaseProvider.get());
        return instance;
    }

    /**
     * The region screen gets no repository directly; it reaches ProxyRepository only through
     * RegionViewModel from the factory.
     */
    private RegionActivity injectRegionActivity(RegionActivity instance) {
        RegionActivity_MembersInjector.injectViewModelFactory(instance, getViewModelFactory());
        RegionActivity_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * The first ProxyRepository request builds the second HTTP chain: proxy client, proxy
     * Retrofit, ProxyService, then the repository.
     */
    private SocksVpnService injectSocksVpnService(SocksVpnService instance) {
        SocksVpnService_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        SocksVpnService_MembersInjector.injectRepository(instance, provideProxyRepository$app_releaseProvider.get());
        return instance;
    }

    private AdDialog injectAdDialog(AdDialog instance) {
        AdDialog_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * Dialogs here receive only KeyStorage.
     */
    private ConnectingDialog injectConnectingDialog(ConnectingDialog instance) {
        ConnectingDialog_MembersInjector.injectKeyStorage(instance, provideKeyStorageProvider.get());
        return instance;
    }

    /**
     * Collects the two inputs the component needs; the setters can be called in any order, but
     * build() must come last.
     */
    private static final class Builder implements AppComponent.Builder {
        private MainModule mainModule;
        private Application withApplication;

        @Override
        public Builder withApplication(Application application) {
            // Preconditions.checkNotNull throws NullPointerException at once for a null argument,
            // so a bad value fails here rather than inside a provider later.
            this.withApplication = Preconditions.checkNotNull(application);
            return this;
        }

        @Override
        public Builder mainModule(MainModule mainModule) {
            // Same null check for the module; passing a second module replaces the first.
            this.mainModule = Preconditions.checkNotNull(mainModule);
            return this;
        }

        @Override
        public AppComponent build() {
            // checkBuilderRequirement throws IllegalStateException naming the missing class if a
            // setter was never called; neither input has a default.
            Preconditions.checkBuilderRequirement(withApplication, Application.class);
            Preconditions.checkBuilderRequirement(mainModule, MainModule.class);
            // Each call makes a new component with new providers, so cached objects are per
            // component: building twice yields two separate KeyStorage and database instances.
            return new DaggerAppComponent(mainModule, withApplication);
        }
    }
}
