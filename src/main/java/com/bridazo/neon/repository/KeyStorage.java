/*
 * Declares the app's stored settings as string keys plus getter and setter pairs: premium state,
 * splash and ad counters, install time and the last cleaning, RAM and cooling times, the proxy id,
 * user, server and country, and the options of the app lock, the notification blocker and the mp
 * feature. isNeedScanRam and isNeedCool are queries with no setter beside them.
 */
package com.bridazo.neon.repository;

import com.bridazo.neon.model.proxy.Country;
import com.bridazo.neon.model.proxy.Server;

import java.util.HashSet;
import java.util.Set;

/**
 * A Java interface, so that Kotlin callers may use both the property form (keyStorage.isPremium)
 * and the call form (keyStorage.isPremium()) that DefaultKeyStorage implements.
 */
public interface KeyStorage {
    /**
     * Fields of an interface are implicitly public static final, so these key strings are
     * constants any class can read through KeyStorage.
     */
    String KEY_COUNT_SECONDS = "count_seconds";
    String KEY_COUNT_FREE_MESSAGE = "count_free_message";
    String KEY_FINISH = "count_finish";
    String KEY_PREMIUM = "premium";
    String KEY_TIME_LAST_RAM_CLEAN = "time_last_ram_clean";
    String KEY_TIME_LAST_CLEAN = "time_last_clean";
    String KEY_TIME_LAST_COOLING = "time_last_cooling";
    String KEY_NUMBER_SPLASH_AD = "number_splash_ad";
    String KEY_LIMIT_INCLUDED = "limit_included";
    String KEY_TIME_INSTALL = "time_install";
    String KEY_ICON_ADDED = "icon_added";
    String KEY_GAME_SHORTCUT_ADDED = "game_shortcut_added";
    String KEY_PROXY_ID = "proxy_id";
    String KEY_USER_ID = "user_id";
    String KEY_SERVER = "server";
    String KEY_COUNTRY = "country";

    String KEY_SPLASH_CLEAN = "splash_clean";
    String KEY_SPLASH_SUB = "splash_sub";
    String KEY_SEARCH_INTRO = "search_intro";

    String KEY_APPS_LOCKED = "apps_locked";
    String KEY_PATTERN_LOCK = "pattern_lock";
    String KEY_LOCK_AFTER_CLOSE = "lock_after_close";
    String KEY_APPS_LOCK_ENABLED = "apps_lock_enabled";
    String KEY_ADD_APPS_VIEW = "add_apps_view";
    String KEY_BLOCKED_NOTIF_APPS = "blocked_notif_apps";
    String KEY_NOTIFICATION_BLOCKER = "notification_blocker";
    String KEY_ADD_APPS_MP_VIEW = "add_apps_mp_view";
    String KEY_MP_APPS = "mp_apps";
    String KEY_MP = "mp";
    String KEY_SHOW_MP_ON = "show_mp_is_on";
    String KEY_ENCRYPTION_MP = "encryption_mp";
    String KEY_RATE = "rate";

    long getNumberSplashAd();
    void setNumberSplashAd(long value);
    boolean isShowLimitIncluded();
    void setShowLimitIncluded(boolean value);
    long getTimeInstall();
    void setTimeInstall(long value);

    boolean isSearchIntroShowed();
    void setSearchIntroShowed(boolean value);

    int getCountSeconds();
    void setCountSeconds(int value);
    int getCountFinish();
    void setCountFinish(int value);
    /**
     * Premium, server and country are kept in Hawk, which MyApp initialises before it builds the
     * component, so they must not be read before that.
     */
    boolean isPremium();
    void setPremium(boolean value);
    boolean isNeedScanRam();
    long getTimeLastRamClean();
    void setTimeLastRamClean(long value);

    /**
     * Takes the temperature to judge by. SystemUtils.getCpuThermal gives one in °C but throws
     * IOException when no thermal zone is readable, so the caller needs an estimate to pass
     * instead.
     */
    boolean isNeedCool(float temperature);
    long getTimeLastCooling();
    void setTimeLastCooling(long value);

    long getTimeLastClean();
    void setTimeLastClean(long value);

    boolean isNeedShowCleanOnSplash();
    void setNeedShowCleanOnSplash(boolean value);

    boolean isBookmarksAdded();
    void setBookmarksAdded(boolean value);

    boolean isGameShortcutAdded();
    void setGameShortcutAdded(boolean value);

    String getProxyId();
    void setProxyId(String value);

    String getUserId();
    void setUserId(String value);

    /**
     * The server RegionActivity lets the user pick only after its rewarded ad. AdHelper.showReward
     * returns false when no such ad is loaded.
     */
    Server getServer();
    void setServer(Server value);

    Country getCountry();
    void setCountry(Country value);

    /**
     * Locked apps come as any Set, while the blocked-notification and mp app lists below are typed
     * HashSet, so their implementations must return and accept that concrete class.
     */
    Set<String> getAppsLocked();
    void setAppsLocked(Set<String> value);

    /**
     * The pattern the lock and message screens ask for again once ApplicationObserver sees the app
     * come back from the background.
     */
    String getPatternLock();
    void setPatternLock(String value);

    boolean isAppsLockEnabled();
    void setAppsLockEnabled(boolean value);

    boolean isCloseAddAppsBlockerView();
    void setCloseAddAppsBlockerView(boolean value);

    boolean getLockAfterCloseApp();
    void setLockAfterCloseApp(boolean value);

    HashSet<String> getBlockedNotifApps();
    void setBlockedNotifApps(HashSet<String> value);

    boolean isNotificationBlockerEnabled();
    void setNotificationBlockerEnabled(boolean value);

    boolean isCloseAddAppsMPView();
    void setCloseAddAppsMPView(boolean value);

    HashSet<String> getMpApps();
    void setMpApps(HashSet<String> value);

    boolean isMPEnabled();
    void setMPEnabled(boolean value);

    boolean isShowMPisOn();
    void setShowMPisOn(boolean value);

    boolean isEncryptionMPEnabled();
    void setEncryptionMPEnabled(boolean value);

    boolean isNeedShowRate();
    void setNeedShowRate(boolean value);
}
