/*
 * Runs as the notification listener that removes status-bar notifications from apps in the blocked
 * set or the protected-messages set, and stores a record of each through DataRepository. onCreate
 * injects dependencies, registers a local broadcast receiver, posts the service's own ongoing
 * notification and subscribes to the stored item list, whose emissions redraw that notification.
 * Once the system connects the listener, notifications already showing are swept, and each one
 * posted later is checked the same way. The companion flag listenerConnected is shared state:
 * connecting sets it, while disconnecting, destroying or a cancel broadcast clears it, and no
 * items are created while it is false.
 */
package com.bridazo.neon.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bridazo.neon.MyApp
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.utils.SystemUtils

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class NotificationListerService : NotificationListenerService() {
    @Inject
    lateinit var dataRepository: DataRepository
    @Inject
    lateinit var keyStorage: KeyStorage
    private var receiver: NLServiceReceiver? = null
    private lateinit var packageManagerI:PackageManager
    private val compositeDisposable = CompositeDisposable()

    /**
     * Listens for the local ACTION_SERVICE action, but only an intent whose KEY extra equals
     * CANCEL has an effect: it drops foreground state, clears listenerConnected so later
     * notifications are not intercepted, and removes the service's own notification.
     */
    inner class NLServiceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getStringExtra(KEY) == CANCEL) {
                this@NotificationListerService.stopForeground(true)
                listenerConnected = false

                (this@NotificationListerService.getSystemService(
                        NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
            }
        }
    }

    override fun onCreate() {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate()

        receiver = NLServiceReceiver()
        val filter = IntentFilter()
        filter.addAction(ACTION_SERVICE)
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver!!, filter)
        packageManagerI = packageManager
        // Posts the service notification with an empty list straight away, so on Android O and
        // later startForeground is called inside onCreate, before the repository has emitted
        // anything.
        showNotification(ArrayList())
        createListener()
    }


    /**
     * On O and later the notification becomes the foreground notification; on older releases it is
     * only posted, and reusing NOTIFICATION_ID means each call replaces the previous one.
     */
    private fun showNotification(notificationItemList: List<NotificationItem>) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID,
                NotificationHelper.getNotificationListenerNotification(this,packageManagerI,notificationItemList,keyStorage))
        } else {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.notify(NOTIFICATION_ID,
                NotificationHelper.getNotificationListenerNotification(this,packageManagerI,notificationItemList,keyStorage))
        }
    }

    fun createListener(){
        // Each emission of the stored list redraws the ongoing notification. An empty list first
        // posts an empty notification and then removes it through the private Context overload of
        // cancelNotification. An error reaches the empty handler and ends the subscription.
        val disposable =   dataRepository.getNotificationItemList(NotificationItem.BOTH)
            .subscribe({
                if (it.isNotEmpty()){
                    showNotification(it)
                }else {
                    showNotification(ArrayList())
                    cancelNotification(this)
                }
            },{})

        compositeDisposable.add(disposable)
    }
    override fun onDestroy() {
        super.onDestroy()
        listenerConnected = false
        compositeDisposable.dispose()
        // receiver is assigned in onCreate, so the non-null assertion depends on onCreate having
        // run.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        stopForeground(true)
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val spamApps = keyStorage.blockedNotifApps
        val mpApps = keyStorage.mpApps
        // && binds tighter than ||, so this passes when the blocker is enabled with a non-empty
        // blocked set, or when message protection is enabled with a non-empty protected set.
        if (keyStorage.isNotificationBlockerEnabled && spamApps.isNotEmpty() || keyStorage.isMPEnabled && mpApps.isNotEmpty()) {
            val item = createNotificationItemAndCancel(sbn, spamApps, mpApps)
            if (item != null) {
                dataRepository.addNotificationItems(arrayListOf(item))
            }
        }
    }
    override fun onNotificationRemoved(sbn: StatusBarNotification) {
    }

    override fun onListenerConnected() {
        listenerConnected = true
        // Sweeps notifications already showing at connection time, because onNotificationPosted
        // only sees ones posted afterwards.
        createNotificationList()
    }

    override fun onBind(intent: Intent): IBinder? {
        return super.onBind(intent)
    }

    override fun onListenerDisconnected() {
        listenerConnected = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On N and later this asks the system to bind the listener again, and
            // listenerConnected stays false until onListenerConnected runs.
            requestRebind(ComponentName(this, NotificationListerService::class.java))
        }
    }

    // Records a notification of a blocked or protected app and removes it from the status bar
    private fun createNotificationItemAndCancel(
        sbn: StatusBarNotification,
        spamApps: Set<String>,
        mpApps: Set<String>
    ): NotificationItem? {
        val packageName = sbn.packageName
        // Only clearable notifications whose package is in either set are considered, so ongoing
        // ones are left alone.
        if (sbn.isClearable && !TextUtils.isEmpty(packageName) && (spamApps.contains(packageName) || mpApps.contains(packageName))) {
            // Skips this app's own notifications, and skips everything while listenerConnected is
            // false; both cases return null.
            if (packageName != this.packageName && listenerConnected) {
                val time = sbn.postTime
                // Title and text may be any CharSequence (spans, builders), so they are read as
                // such and stored as plain strings.
                val name = sbn.notification.extras.getCharSequence("android.title")?.toString() ?: ""
                val text = sbn.notification.extras.getCharSequence("android.text")?.toString() ?: ""
                return NotificationItem().also {
                    it.name = name
                    it.text = text
                    it.postTime = time
                    it.packageName = packageName
                    // Each flag is 1 only when the app is in that set and that feature is enabled.
                    // For example, an app in both sets with the blocker off and protection on gets
                    // notificationBlocker 0 and messageProtection 1.
                    it.notificationBlocker = if (spamApps.contains(packageName) && keyStorage.isNotificationBlockerEnabled) 1 else 0
                    it.messageProtection = if (mpApps.contains(packageName) && keyStorage.isMPEnabled) 1 else 0
                }.apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, the notification is cancelled by its key; earlier
                        // releases identify it by package, tag and id.
                        cancelNotification(sbn.key)
                    } else {
                        cancelNotification(sbn.packageName, sbn.tag, sbn.id)
                    }
                }
            }
            return null
        }
        return null
    }

    private fun createNotificationList() {
        val arrayList = ArrayList<NotificationItem>()
        val spamApps = keyStorage.blockedNotifApps
        val mpApps = keyStorage.mpApps

        if (listenerConnected && keyStorage.isNotificationBlockerEnabled && spamApps.isNotEmpty() ||
                    keyStorage.isMPEnabled && mpApps.isNotEmpty()){
            // activeNotifications is the current set of showing notifications. Each match is
            // cancelled inside the loop and collected, so all of them are written in one batch.
            for (it in activeNotifications) {
                val item = createNotificationItemAndCancel(it, spamApps, mpApps)
                if (item != null) {
                    arrayList.add(item)
                }
            }
                 // Runs even when nothing matched, in which case it passes an empty list.
                 dataRepository.addNotificationItems(arrayList)
        }
    }

    private fun cancelNotification(context: Context){
        val notificationManager =  context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
    }

    companion object {
        private val TAG: String = NotificationListerService::class.java.getSimpleName()
        const val CANCEL = "cancel"
        const val ACTION_SERVICE = "com.security.antivirus.NOTIFICATION_LISTENER_SERVICE"
        const val KEY = "command"
        const val NOTIFICATION_ID = 1
        const val UPDATE = "update"
        /**
         * Kept in the companion object, so every instance shares it and code outside the service
         * can read it.
         */
        var listenerConnected = false
        /**
         * True only when at least one of the two features is enabled and SystemUtils reports
         * notification access for the context.
         */
        fun canStartService(
            context: Context,
            keyStorage: KeyStorage
        ): Boolean {
            return (keyStorage.isNotificationBlockerEnabled || keyStorage.isMPEnabled) && SystemUtils.isHasAccessToNotification(
                context
            )
        }
    }
}
