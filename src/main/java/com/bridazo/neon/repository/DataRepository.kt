/*
 * Declares the data source the screens use for installed apps, game apps, recently used apps,
 * cleaning search results, notification items and ping and CPU temperature readings. Nothing here
 * fixes threads or caching, so these depend on the implementing class.
 */
package com.bridazo.neon.repository

import android.content.Context
import com.bridazo.neon.model.App
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.model.SearchResult
import com.bridazo.neon.screens.clean.ProgressChangeListener
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Contract for app lists, cleaning search, notification items and device readings. Lists arrive
 * through Single or Flowable, except getStoredLastApps and getOtherItems, which return directly.
 */
interface DataRepository {
    /**
     * Mutable, so an implementation can be handed a new Context after it is built.
     */
    var context: Context

    fun getAllApps(isIncludeSystem: Boolean): Single<List<App>>
    fun getAppGameItems(): Flowable<List<App>>
    fun getAppsGameWithoutAdded(): Single<List<App>>
    fun insertAppGameItems(apps: List<App>)
    fun removeAppGames(apps: List<App>)

    fun getLastApps(): Single<List<App>>
    fun getStoredLastApps(): List<App>
    fun setLastApps(apps: List<App>)

    /**
     * Takes no arguments and returns nothing, so any refreshed app data is only seen through later
     * calls.
     */
    fun reloadCacheApps()

    /**
     * The listener goes in alongside the Single, so progress can be reported before the single
     * SearchResult is emitted.
     */
    fun getSearchResult(progressChangeListener: ProgressChangeListener): Single<SearchResult>
    fun getOtherItems(): java.util.ArrayList<Any?>

    /**
     * The type argument selects which list is read, and removeNotificationItemList takes the same
     * kind of key.
     */
    fun getNotificationItemList(type: Int): Flowable<List<NotificationItem>>
    fun addNotificationItems(notificationItemList: List<NotificationItem>)
    fun removeNotificationItemList(type: Int, notificationItemList: List<NotificationItem>)

    fun getPing(): Single<Int?>
    fun getCpuTemperature(isOnce: Boolean): Single<Float>
}
