package com.bridazo.neon.repository

import com.bridazo.neon.model.proxy.Country
import com.bridazo.neon.model.proxy.Server

interface KeyStorage {
    companion object {
        /**
         * Each value here must stay distinct, or two settings would read and write the same entry.
         * Several differ from their constant names, e.g. KEY_FINISH is "count_finish".
         */
        const val KEY_COUNT_SECONDS = "count_seconds"
        const val KEY_COUNT_FREE_MESSAGE = "count_free_message"
        const val KEY_FINISH = "count_finish"
        const val KEY_PREMIUM = "premium"
        const val KEY_TIME_LAST_RAM_CLEAN = "time_last_ram_clean"
        const val KEY_TIME_LAST_CLEAN = "time_last_clean"
        const val KEY_TIME_LAST_COOLING = "time_last_cooling"
        const val KEY_NUMBER_SPLASH_AD = "number_splash_ad"
        const val KEY_LIMIT_INCLUDED = "limit_included"
        const val KEY_TIME_INSTALL = "time_install"
        const val KEY_ICON_ADDED = "icon_added"
        const val KEY_GAME_SHORTCUT_ADDED = "game_shortcut_added"
        const val KEY_PROXY_ID = "proxy_id"
        const val KEY_USER_ID = "user_id"
        const val KEY_SERVER = "server"
        const val KEY_COUNTRY = "country"

        const val KEY_SPLASH_CLEAN = "splash_clean"
        const val KEY_SPLASH_SUB = "splash_sub"
        const val KEY_SEARCH_INTRO = "search_intro"

        const val KEY_APPS_LOCKED = "apps_locked"
        const val KEY_PATTERN_LOCK = "pattern_lock"
        const val KEY_LOCK_AFTER_CLOSE = "lock_after_close"
        const val KEY_APPS_LOCK_ENABLED = "apps_lock_enabled"
        const val KEY_ADD_APPS_VIEW = "add_apps_view"
        const val KEY_BLOCKED_NOTIF_APPS = "blocked_notif_apps"
        const val KEY_NOTIFICATION_BLOCKER = "notification_blocker"
        const val KEY_ADD_APPS_MP_VIEW = "add_apps_mp_view"
        const val KEY_MP_APPS = "mp_apps"
        const val KEY_MP = "mp"
        const val KEY_SHOW_MP_ON = "show_mp_is_on"
        const val KEY_ENCRYPTION_MP = "encryption_mp"
        const val KEY_RATE = "rate"
    }

    var numberSplashAd: Long
    var isShowLimitIncluded: Boolean
    var timeInstall: Long

    var isSearchIntroShowed: Boolean

    var countSeconds: Int
    var countFinish: Int
    var isPremium: Boolean
    /**
     * Read-only, unlike timeLastRamClean, so callers cannot set it directly.
     */
    val isNeedScanRam: Boolean
    var timeLastRamClean: Long

    /**
     * The answer depends on the temperature passed in, so it is a function rather than a stored
     * flag.
     */
    fun isNeedCool(temperature: Float): Boolean
    var timeLastCooling: Long

    var timeLastClean: Long

    var isNeedShowCleanOnSplash: Boolean

    var isBookmarksAdded: Boolean

    var isGameShortcutAdded: Boolean

    var proxyId: String

    var userId: String

    /**
     * Nullable, as is country; callers must handle null.
     */
    var server: Server?

    var country: Country?

    var appsLocked: Set<String>

    var patternLock: String

    var isAppsLockEnabled: Boolean

    var isCloseAddAppsBlockerView: Boolean

    var lockAfterCloseApp: Boolean

    /**
     * A concrete mutable HashSet, unlike appsLocked's read-only Set type; mpApps is typed the same
     * way.
     */
    var blockedNotifApps: HashSet<String>

    var isNotificationBlockerEnabled: Boolean

    var isCloseAddAppsMPView: Boolean

    var mpApps: HashSet<String>

    var isMPEnabled: Boolean

    var isShowMPisOn: Boolean

    var isEncryptionMPEnabled: Boolean

    var isNeedShowRate: Boolean
}
