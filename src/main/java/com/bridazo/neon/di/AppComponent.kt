/*
 * Dagger root component that holds one singleton scope for the whole app. Its bindings come from
 * MainModule and ViewModelModule, and the Application instance is supplied through the builder.
 * The system creates activities, fragments, dialogs and services, so Dagger cannot construct them;
 * each one instead passes itself to its matching inject method to have its @Inject fields filled.
 * All targets share the same singleton-scoped objects as long as they use the same built
 * component.
 */
package com.bridazo.neon.di

import android.app.Application
import com.bridazo.neon.MyApp
import com.bridazo.neon.screens.ad.AdDialog
import com.bridazo.neon.screens.battery.BatteryScanActivity
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.boost.BoostAppsActivity
import com.bridazo.neon.screens.boost.BoostCloseActivity
import com.bridazo.neon.screens.boost.BoostScanActivity
import com.bridazo.neon.screens.bye.ByeDialog
import com.bridazo.neon.screens.clean.CleanActivity
import com.bridazo.neon.screens.clean.CleaningActivity
import com.bridazo.neon.screens.comminity.comm.CommActivity
import com.bridazo.neon.screens.comminity.main.CommunityFragment
import com.bridazo.neon.screens.comminity.theme.ThemeActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.screens.connecting.ConnectingDialog
import com.bridazo.neon.screens.cooler.CoolerScanActivity
import com.bridazo.neon.screens.game.GameAccelearationActivity
import com.bridazo.neon.screens.game.GameAppsActivity
import com.bridazo.neon.screens.game.GameBoosterActivity
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity
import com.bridazo.neon.screens.lock_app.LockAppListActivity
import com.bridazo.neon.screens.lock_app.LockAppStartActivity
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.main.MainFragment
import com.bridazo.neon.screens.main.OtherFragment
import com.bridazo.neon.screens.mp.MPStartActivity
import com.bridazo.neon.screens.notifications.NotificationListActivity
import com.bridazo.neon.screens.notifications.NotificationsAppsActivity
import com.bridazo.neon.screens.notifications.NotificationsPermissionActivity
import com.bridazo.neon.screens.rate.RateDialog
import com.bridazo.neon.screens.region.RegionActivity
import com.bridazo.neon.screens.reopen.ReopenActivity
import com.bridazo.neon.screens.search.SearchActivity
import com.bridazo.neon.screens.search.SearchFragment
import com.bridazo.neon.screens.search.SearchHomeFragment
import com.bridazo.neon.screens.search.SearchStartActivity
import com.bridazo.neon.screens.settings.SettingsFragment
import com.bridazo.neon.screens.splash.SplashActivity
import com.bridazo.neon.service.NotificationListerService
import com.bridazo.neon.service.SocksVpnService
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

/**
 * The Singleton annotation lets this component own Singleton-scoped bindings. A binding scoped to
 * any other annotation would fail at compile time.
 */
@Singleton
@Component(modules = [(MainModule::class), (ViewModelModule::class)])
interface AppComponent {

    @Component.Builder
    interface Builder {

        /**
         * Binds the Application so any binding can depend on it without a provider method. build
         * throws IllegalStateException if this step was not called.
         */
        @BindsInstance fun withApplication(app: Application): Builder
        /**
         * Accepts a module instance created by the caller, so the module's constructor arguments
         * can be supplied from outside the graph.
         */
        fun mainModule(module: MainModule): Builder
        fun build(): AppComponent
    }

    /**
     * Each overload is chosen by the argument's static type. Dagger injects only the fields
     * declared on the named type and its supertypes, so passing a subclass of a listed class
     * leaves the subclass's own fields empty.
     */
    fun inject(app: MyApp)

    /**
     * The parameter is named app for every overload, but it is the object being injected.
     */
    fun inject(app: CleanActivity)
    fun inject(app: ByeDialog)
    fun inject(app: BoostScanActivity)
    fun inject(app: BoostAppsActivity)
    fun inject(app: BoostCloseActivity)
    fun inject(app: CoolerScanActivity)
    fun inject(app: RateDialog)
    fun inject(app: MainFragment)
    fun inject(app: OtherFragment)
    fun inject(app: CleaningActivity)
    fun inject(app: ReopenActivity)
    fun inject(app: FinishActivity)
    fun inject(app: SplashActivity)
    fun inject(app: MainActivity)
    fun inject(app: SettingsFragment)
    fun inject(app: BatteryScanActivity)
    fun inject(app: NotificationListActivity)
    fun inject(app: NotificationsAppsActivity)
    fun inject(app: NotificationsPermissionActivity)
    /**
     * The two services use the same graph as the screens, so they get the same singleton
     * instances.
     */
    fun inject(app: NotificationListerService)
    fun inject(app: AdDialog)
    fun inject(app: LockAppListActivity)
    fun inject(app: LockAppCreateActivity)
    fun inject(app: LockAppStartActivity)
    fun inject(app: MPStartActivity)
    fun inject(app: BlankActivity)
    fun inject(app: SearchFragment)
    fun inject(app: SearchHomeFragment)
    fun inject(app: SearchActivity)
    fun inject(app: SearchStartActivity)
    fun inject(app: RegionActivity)
    fun inject(app: ConnectingDialog)
    fun inject(app: GameAppsActivity)
    fun inject(app: GameAccelearationActivity)
    fun inject(app: GameBoosterActivity)
    fun inject(app: SocksVpnService)
    fun inject(app: CommunityFragment)
    fun inject(app: CommActivity)
    fun inject(app: ThemeActivity)
}
