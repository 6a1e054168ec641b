/*
 * Binds the ViewModel factory and contributes each screen's ViewModel to the map that the factory
 * reads. Each Binds IntoMap entry links a class key to that ViewModel's Inject constructor, and
 * Dagger wraps it in a Provider. A ViewModel missing from this module makes the factory throw when
 * a screen requests it. Two entries with the same key fail the Dagger build.
 */
package com.bridazo.neon.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bridazo.neon.screens.boost.BoostAppsViewModel
import com.bridazo.neon.screens.clean.CleanViewModel
import com.bridazo.neon.screens.comminity.common.FeedViewModel
import com.bridazo.neon.screens.comminity.common.UpdateViewModel
import com.bridazo.neon.screens.common.AppsViewModel
import com.bridazo.neon.screens.game.GameAppsViewModel
import com.bridazo.neon.screens.game.GameBoosterViewModel
import com.bridazo.neon.screens.main.MainViewModel
import com.bridazo.neon.screens.notifications.NotificationItemViewModel
import com.bridazo.neon.screens.region.RegionViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    /**
     * Lets screens inject the plain ViewModelProvider.Factory type without naming the concrete
     * factory class.
     */
    @Binds
    internal abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * The ViewModel return type lets the entry fit Map<Class<out ViewModel>, Provider<ViewModel>>.
     * The key must name the same class as the parameter, or the factory returns the wrong type for
     * that key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(AppsViewModel::class)
    internal abstract fun appsViewModel(appsViewModel: AppsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    internal abstract fun mainViewModel(mainViewModel: MainViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CleanViewModel::class)
    internal abstract fun cleanViewModel(cleanViewModel: CleanViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(BoostAppsViewModel::class)
    internal abstract fun boostAppsViewModel(boostAppsViewModel: BoostAppsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NotificationItemViewModel::class)
    internal abstract fun notificationItemViewModel(notificationItemViewModel: NotificationItemViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(RegionViewModel::class)
    internal abstract fun regionViewModel(regionViewModel: RegionViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(GameAppsViewModel::class)
    internal abstract fun gameAppsViewModel(gameAppsViewModel: GameAppsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(GameBoosterViewModel::class)
    internal abstract fun gameBoosterViewModel(gameBoosterViewModel: GameBoosterViewModel): ViewModel

    /**
     * The FeedViewModel and UpdateViewModel entries follow the same pattern. Only the key class
     * and the bound parameter change from one entry to the next.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FeedViewModel::class)
    internal abstract fun feedViewModel(feedViewModel: FeedViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(UpdateViewModel::class)
    internal abstract fun updateViewModel(updateViewModel: UpdateViewModel): ViewModel
}
