/*
 * Watches which app is in the foreground and, when it is one of the packages locked in KeyStorage,
 * shows a pattern unlock screen over it. initLock must run first: it stores the activity as
 * context, registers a receiver for screen on/off, unlock and settings broadcasts, and starts a
 * LockThread. The thread polls the foreground app once a second. On Android 10 and later it covers
 * the app with a PatternUtils overlay; on older versions it launches LockAppUnlockActivity.
 * Unlocked packages reach the thread through UNLOCK_ACTION broadcasts, and stopLock clears the
 * context so the next lock attempt stops the thread.
 */
package com.bridazo.neon.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.WindowManager
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity
import com.bridazo.neon.screens.lock_app.LockAppUnlockActivity
import java.util.Collections

class LockAppHelper(
    private val keyStorage: KeyStorage

) {


    /**
     * At most one live polling thread is kept, because run() returns while this one is alive.
     */
    private var mThread: LockThread? = null
    /**
     * Set by initLock and cleared by stopLock. LockThread's init dereferences it with !!, so a
     * thread can only be created while it is set.
     */
    private var context: Context? = null
    var pm: PackageManager? = null
    private var receiverLock: LockReceiver? = null
    /**
     * Set on screen off and cleared on screen on. The delayed check in the receiver stops the
     * thread only if the screen stayed off.
     */
    internal var isNeedClose = false


    fun run() {
        if (mThread?.isAlive == true)
            return
        // A thread starts only when at least one app is locked and a pattern is saved. A null set
        // makes the range check false.
        if (keyStorage.appsLocked?.size in 1..Int.MAX_VALUE
            && !TextUtils.isEmpty(keyStorage.patternLock)
        ) {
            mThread = LockThread().apply {
                start()
            }
        }
    }

    fun exit() {
        // exit only flags the thread. Once its loop ends, isAlive is false, so a later run()
        // builds a fresh thread.
        mThread?.close()
    }


    /**
     * run() comes first so a thread exists if the new settings allow one, then the locked set and
     * mode are reloaded.
     */
    fun changeSettings() {
        run()
        mThread?.updateSettings()
    }

    fun addPackageName(packageName: String) {
        // With no thread yet, the unlocked package is not recorded.
        mThread?.addPackage(packageName)
    }

    fun initLock(activity: Activity) {
        context = activity
        pm = context!!.packageManager
        LAUNCHED = true
        receiverLock = LockReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(UNLOCK_ACTION)
        intentFilter.addAction(CHANGE_PREF)
        // From Android 13 the receiver is not exported, so UNLOCK_ACTION and CHANGE_PREF arrive
        // only from this app, while system screen broadcasts are still delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiverLock, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiverLock, intentFilter)
        }
        run()
    }

    fun stopLock(activity: Activity) {
        LAUNCHED = false
        context = null
        // If unregistering throws, the exception is swallowed and receiverLock stays set.
        if (receiverLock != null) {
            try {
                activity.unregisterReceiver(receiverLock)
                receiverLock = null
            } catch (e: Exception) {

            }

        }
    }


    inner class LockReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // On Lollipop and later the thread restarts only with usage access granted,
                // because getTopApp reads UsageStatsManager; older versions restart
                // unconditionally.
                Intent.ACTION_SCREEN_ON -> if (SystemUtils.isStatAccessPermissionSet(
                        context
                    ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ) {
                    isNeedClose = false
                    run()
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    isNeedClose = false
                    run()
                }
                Intent.ACTION_SCREEN_OFF -> {
                    isNeedClose = true
                    // Handler() uses the looper of onReceive's thread. After 4 seconds the thread
                    // is stopped only if no screen-on arrived in between.
                    Handler().postDelayed({
                        if (isNeedClose) {
                            exit()
                        }
                    }, 4000)
                }
                UNLOCK_ACTION -> {
                    // A broadcast without the package extra is ignored.
                    val packageName = intent.getStringExtra(LOCK_SERVICE_LASTAPP) ?: return
                    addPackageName(packageName)
                }
                CHANGE_PREF -> if (SystemUtils.isStatAccessPermissionSet(
                        context
                    ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ) {
                    changeSettings()
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    changeSettings()
                }
            }
        }
    }

    /**
     * The thread is its own PatternUtils listener, so unlock() callbacks from the overlay come
     * back here.
     */
    inner class LockThread : Thread(), PatternUtils.OnPatternUtilsListener {
        @Volatile
        private var running = false
        private var am: ActivityManager? = null
        private var usageStatsManager: UsageStatsManager? = null
        private var ignorePackage: String? = null
        /**
         * Synchronized because addPackage runs on the receiver's thread while run() reads the set
         * on this thread.
         */
        private val unlockPackageMutableSet = Collections.synchronizedSet(mutableSetOf<String>())
        @Volatile
        private var lastUnlockPackageName = ""
        private lateinit var blockAppSet: Set<String>
        var wm: WindowManager? = null
        var patternUtils: PatternUtils? = null
        /**
         * When true, an unlocked app stays open only while it stays in front. When false, it stays
         * unlocked for the life of this thread.
         */
        private var isLockAfterCloseApp = false
        /**
         * Stops a second overlay from being added while one is shown. unlock() and close() reset
         * it.
         */
        internal var hasView = false

        /**
         * Runs on the thread that constructs LockThread, which is why context must already be set.
         * The overlay is built once here on Android 10 and later.
         */
        init {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                am = context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            } else {
                usageStatsManager =
                    context!!.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            }

            ignorePackage = context!!.packageName

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                patternUtils = PatternUtils(
                    this,
                    keyStorage,
                    context!!,
                    context!!.packageManager,
                    ""
                ).apply { init() }
            }
        }

        override fun run() {
            updateSettings()
            // Recomputed after updateSettings. If that called close(), the manager is now null,
            // this evaluates false and the loop is skipped, so an unset blockAppSet is never read.
            running = (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)  am != null
            else usageStatsManager != null)
            while (running) {
                val topApp = getTopApp()
                // The app's own package never locks, so the unlock activity in front does not
                // trigger another lock.
                if (topApp != ignorePackage) {
                    if (isLockAfterCloseApp) {
                        // Leaving the unlocked app for another package clears the allowance. For
                        // example, unlock A, switch to B, then return to A, and A locks again.
                        if (lastUnlockPackageName != topApp) {
                            lastUnlockPackageName = ""
                        }
                        if (blockAppSet.contains(topApp) && lastUnlockPackageName != topApp) {
                            passwordLock(topApp)
                        }
                    } else {
                        if (blockAppSet.contains(topApp) && !unlockPackageMutableSet.contains(
                                topApp
                            )
                        ) {
                            passwordLock(topApp)
                        }

                    }
                }
                try {
                    // One-second poll interval.
                    sleep(1000)
                } catch (ignore: Exception) {
                }

            }
        }

        fun updateSettings() {
            // A null set stops the thread; an empty set is stored and then also stops it.
            if (keyStorage.appsLocked == null) {
                close()
                return
            }
            blockAppSet = keyStorage.appsLocked!!
            isLockAfterCloseApp = keyStorage.lockAfterCloseApp
            if (blockAppSet.isEmpty()) {
                close()
            }
        }

        fun getTopApp(): String {
            var result = ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val time = System.currentTimeMillis()
                // Reads the last 10 seconds of usage events and keeps the package of the last
                // ACTIVITY_RESUMED one. With none, the result is "", which matches no locked
                // package.
                val beginTime = time - 10000
                val event = UsageEvents.Event()
                val usageEvents = usageStatsManager?.queryEvents(beginTime, time)

                while (usageEvents?.hasNextEvent() == true) {
                    usageEvents.getNextEvent(event)
                    if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED)
                        result = event.packageName
                }
                return if (!TextUtils.isEmpty(result)) result else ""
            } else {
                return if (am != null) {
                    // Before Lollipop, the first running process is taken as the foreground one.
                    am!!.runningAppProcesses[0].processName
                } else ""
            }
        }

        fun passwordLock(packageName: String) {
            // Without a context, which is the case after stopLock, the thread stops itself instead
            // of locking.
            if (context != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The overlay view was created on the thread that built LockThread, so adding
                    // it is posted to the main looper instead of being done from this polling
                    // thread.
                    Handler(Looper.getMainLooper()).post {
                        try {
                            patternUtils!!.updatePackageName(packageName)
                            if (!hasView) {
                                hasView = true
                                // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps
                                // permission. Any failure from addView is caught here.
                                val params = WindowManager.LayoutParams(
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.MATCH_PARENT,
                                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    PixelFormat.UNKNOWN
                                )
                                wm!!.addView(patternUtils!!.getView(), params)

                            }
                        } catch (ignored: Throwable) {

                        }
                    }
                } else {
                    // Before Android 10, a separate unlock activity is started in a new task for
                    // the package instead of an overlay.
                    val intent = LockAppUnlockActivity.makeIntent(
                        context!!,
                        LockAppCreateActivity.UNLOCK,
                        false,
                        packageName
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    context!!.startActivity(intent)
                }
            } else close()
        }

        fun addPackage(packageName: String) {
            // The unlock is recorded according to the mode loaded by the last updateSettings.
            if (isLockAfterCloseApp)
                lastUnlockPackageName = packageName
            else
                unlockPackageMutableSet.add(packageName)

        }

        fun close() {
            // Only clears the flag, so run() exits after its current sleep.
            running = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                usageStatsManager = null
            am = null
            hasView = false
            try {
                // Removing a view that was never added throws, and that exception is caught.
                wm?.removeView(patternUtils?.getView())

            } catch (e: Throwable) {
            }

            patternUtils = null
            wm = null
        }

        /**
         * PatternUtils listener callback. It removes the overlay and builds a fresh PatternUtils
         * so the next lock starts from a new view.
         */
        override fun unlock() {
            try {
                hasView = false
                wm?.removeView(patternUtils?.getView())
                patternUtils = PatternUtils(
                    this,
                    keyStorage,
                    context!!,
                    context!!.packageManager,
                    ""
                ).apply { init() }
            } catch (e: Throwable) {
            }
        }
    }

    companion object {

        /**
         * initLock sets it to true and stopLock sets it to false. Nothing in this class reads it.
         */
        var LAUNCHED = false

        /**
         * Action and extra names shared with the code that sends the unlock and settings
         * broadcasts.
         */
        const val UNLOCK_ACTION = "UNLOCK_ACTION"
        const val LOCK_SERVICE_LASTAPP = "LOCK_SERVICE_LASTAPP"
        const val CHANGE_PREF = "PREF_CHANGE"

    }
}
