/*
 * Reads and writes app settings and counters. Most values live in the default SharedPreferences
 * under fixed string keys, while premium, server and country go through Hawk instead. Each getter
 * falls back to a fixed default when its key is absent. Each setter uses apply(), so the write to
 * disk is asynchronous, but a read from the same preferences straight afterwards already sees the
 * new value. Two checks are computed rather than stored: one from the time of the last RAM clean,
 * the other from a temperature passed in.
 */
package com.bridazo.neon.repository

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.bridazo.neon.model.proxy.Country
import com.bridazo.neon.model.proxy.Server
import com.orhanobut.hawk.Hawk

/**
 * The Context is used only to open the default SharedPreferences once, at construction.
 */
class DefaultKeyStorage(private val context: Context) : KeyStorage {
    val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)


    /**
     * The default is a non-null empty string, so the !! only matters if a null String was stored
     * under this key.
     */
    override fun getUserId(): String = sp.getString("user_id", "")!!
    override fun setUserId(value: String) = sp.edit().putString("user_id", value).apply()

    /**
     * Kept in Hawk rather than sp, so clearing the SharedPreferences does not reset it.
     */
    override fun isPremium(): Boolean = Hawk.get("premium", false)
    override fun setPremium(value: Boolean) {
        Hawk.put("premium", value)
    }

    override fun getCountFinish(): Int = sp.getInt("count_finish", 0)
    override fun setCountFinish(value: Int) = sp.edit().putInt("count_finish", value).apply()

    /**
     * Starts at 1 rather than 0 when nothing has been stored yet.
     */
    override fun getNumberSplashAd(): Long = sp.getLong("number_splash_ad", 1L)
    override fun setNumberSplashAd(value: Long) = sp.edit().putLong("number_splash_ad", value).apply()

    override fun isNeedShowRate(): Boolean = sp.getBoolean("rate", true)
    override fun setNeedShowRate(value: Boolean) = sp.edit().putBoolean("rate", value).apply()

    override fun isNeedShowCleanOnSplash(): Boolean = sp.getBoolean("splash_clean", true)
    override fun setNeedShowCleanOnSplash(value: Boolean) = sp.edit().putBoolean("splash_clean", value).apply()

    override fun getTimeInstall(): Long = sp.getLong("time_install", 0L)
    override fun setTimeInstall(value: Long) = sp.edit().putLong("time_install", value).apply()

    override fun getTimeLastClean(): Long = sp.getLong("time_last_clean", 0L)
    override fun setTimeLastClean(value: Long) = sp.edit().putLong("time_last_clean", value).apply()

    override fun getTimeLastRamClean(): Long = sp.getLong("time_last_ram_clean", 0L)
    override fun setTimeLastRamClean(value: Long) = sp.edit().putLong("time_last_ram_clean", value).apply()


    override fun isNeedScanRam(): Boolean {
        // True once more than 600,000 ms have passed since the last RAM clean, in either direction
        // of the clock. For example, with nothing stored the time is 0, so the difference is the
        // current epoch time and the result is true. A clean stored 5 minutes ago gives 300,000,
        // so the result is false.
        return Math.abs(System.currentTimeMillis() - getTimeLastRamClean()) > 600_000
    }

    override fun getTimeLastCooling(): Long = sp.getLong("time_last_cooling", 0L)
    override fun setTimeLastCooling(value: Long) =
            sp.edit().putLong("time_last_cooling", value).apply()

    override fun isNeedCool(temperature: Float): Boolean {
        // Strictly greater, so 40.0 returns false and 40.1 returns true.
        return temperature > 40
    }

    override fun isNotificationBlockerEnabled(): Boolean = sp.getBoolean("notification_blocker", false)
    override fun setNotificationBlockerEnabled(value: Boolean) = sp.edit().putBoolean("notification_blocker", value).apply()

    override fun isCloseAddAppsBlockerView(): Boolean = sp.getBoolean("add_apps_view", false)
    override fun setCloseAddAppsBlockerView(value: Boolean) = sp.edit().putBoolean("add_apps_view", value).apply()

    override fun getBlockedNotifApps(): java.util.HashSet<String> {
        // Returns the stored set, or a new empty HashSet when the key has never been written.
        return sp.getStringSet("blocked_notif_apps", java.util.HashSet())!! as java.util.HashSet<String>
    }

    override fun setBlockedNotifApps(value: java.util.HashSet<String>) {
        sp.edit().putStringSet("blocked_notif_apps", value).apply()
    }

    override fun isShowLimitIncluded(): Boolean = sp.getBoolean("limit_included", false)
    override fun setShowLimitIncluded(value: Boolean) = sp.edit().putBoolean("limit_included", value).apply()

    override fun isMPEnabled(): Boolean = sp.getBoolean("mp", false)
    override fun setMPEnabled(value: Boolean) = sp.edit().putBoolean("mp", value).apply()

    override fun isCloseAddAppsMPView(): Boolean = sp.getBoolean("add_apps_mp_view", false)
    override fun setCloseAddAppsMPView(value: Boolean) = sp.edit().putBoolean("add_apps_mp_view", value).apply()

    override fun getMpApps(): java.util.HashSet<String> {
        // Same pattern as getBlockedNotifApps, under the key "mp_apps".
        return sp.getStringSet("mp_apps", HashSet())!! as java.util.HashSet<String>
    }
    override fun setMpApps(value: java.util.HashSet<String>) {
        sp.edit().putStringSet("mp_apps", value).apply()
    }

    override fun isShowMPisOn(): Boolean = sp.getBoolean("show_mp_is_on", false)
    override fun setShowMPisOn(value: Boolean) = sp.edit().putBoolean("show_mp_is_on", value).apply()

    override fun isEncryptionMPEnabled(): Boolean = sp.getBoolean("encryption_mp", false)
    override fun setEncryptionMPEnabled(value: Boolean) = sp.edit().putBoolean("encryption_mp", value).apply()

    override fun getPatternLock(): String = sp.getString("pattern_lock", "")!!
    override fun setPatternLock(value: String) = sp.edit().putString("pattern_lock", value).apply()

    /**
     * Unlike the other sets, this one defaults to null, so null means the key was never written.
     */
    override fun getAppsLocked(): Set<String>? = sp.getStringSet("apps_locked", null)
    override fun setAppsLocked(value: Set<String>?) = sp.edit().putStringSet("apps_locked", value).apply()

    override fun isAppsLockEnabled(): Boolean = sp.getBoolean("apps_lock_enabled", false)
    override fun setAppsLockEnabled(value: Boolean) = sp.edit().putBoolean("apps_lock_enabled", value).apply()

    /**
     * Stored as the string "1" or "2". An absent key reads as "1", so the default is true, and any
     * stored string other than "1" reads as false.
     */
    override fun getLockAfterCloseApp(): Boolean = (sp.getString("lock_after_close", "1") == "1")
    override fun setLockAfterCloseApp(value: Boolean) {
        sp.edit().putString("lock_after_close", if (value) "1" else "2").apply()
    }

    override fun isGameShortcutAdded(): Boolean = sp.getBoolean("game_shortcut_added", false)
    override fun setGameShortcutAdded(value: Boolean) = sp.edit().putBoolean("game_shortcut_added", value).apply()

    override fun isSearchIntroShowed(): Boolean = sp.getBoolean("search_intro", false)
    override fun setSearchIntroShowed(value: Boolean) = sp.edit().putBoolean("search_intro", value).apply()

    override fun isBookmarksAdded(): Boolean = sp.getBoolean("icon_added", false)
    override fun setBookmarksAdded(value: Boolean) = sp.edit().putBoolean("icon_added", value).apply()

    override fun getProxyId(): String = sp.getString("proxy_id", "")!!
    override fun setProxyId(value: String) = sp.edit().putString("proxy_id", value).apply()

    /**
     * Null when no server has been put into Hawk, or after setServer(null).
     */
    override fun getServer(): Server? = Hawk.get("server", null)
    override fun setServer(value: Server?) {
        Hawk.put("server", value)
    }

    override fun getCountry(): Country? = Hawk.get("country", null)
    override fun setCountry(value: Country?) {
        Hawk.put("country", value)
    }

    /**
     * Defaults to 3600 when nothing has been stored.
     */
    override fun getCountSeconds(): Int = sp.getInt("count_seconds", 3600)
    override fun setCountSeconds(value: Int) = sp.edit().putInt("count_seconds", value).apply()
}
