/*
 * Builds the app's notifications, each on its own channel, and posts only the push one itself. On
 * Android O and later every builder comes from getNotificationBuilder, which creates the channel
 * first; below O the channel ID is passed to NotificationCompat.Builder with no channel.
 * getGeneralNotification gives the ongoing panel that GeneralService shows, whose flash button
 * broadcasts ACTION_FLASHLIGHT back to that service's FlashReceiver and whose other four buttons
 * open NotificationBlankActivity with a type. getNotificationListenerNotification sums up blocked
 * and protected items, sendNotification posts a one-off push for a type, and the overload of
 * getGeneralNotification with up and down text feeds the proxy channel.
 */
package com.bridazo.neon.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.bridazo.neon.R
import com.bridazo.neon.model.BATTERY
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.model.CLEAR_APP
import com.bridazo.neon.model.COOLER
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.NotificationBlankActivity
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.mp.MPStartActivity
import com.bridazo.neon.screens.notifications.NotificationsPermissionActivity
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.MemoryUtils
import kotlin.random.Random

object NotificationHelper {

    /**
     * Channel IDs; on Android O and later getNotificationBuilder creates one channel per ID with
     * the name and importance the caller passes.
     */
    const val CHANNEL_PROXY = "vpn_channel"

    const val CHANNEL_GENERAL = "general_channel"

    const val CHANNEL_PUSH = "push_channel"

    const val CHANNEL_CLEAR_NOTIFICATION = "clean_notification_channel"


    /**
     * Picks one of three ongoing layouts from the two KeyStorage switches and the item lists. With
     * both switches on and at least one item of each kind it shows both counts with two tap
     * regions; otherwise the spam layout wins when the blocker is on and either MP is off or a
     * blocked item exists; every other case, the blocker being off included, gets the message
     * layout. Example: blocker on, MP on, no blocked item and two protected items gives the
     * message layout with count 2.
     */
    fun getNotificationListenerNotification(context: Context, packageManager: PackageManager, notificationItemListBase: List<NotificationItem>,keyStorage: KeyStorage): Notification {
        var builder: NotificationCompat.Builder

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            builder = getNotificationBuilder(
                context,
                NotificationManager.IMPORTANCE_DEFAULT,
                CHANNEL_CLEAR_NOTIFICATION,
                context.getString(R.string.notification_ch_clean_notification_name)
            )
        } else {
            // Below Android O no channel is created and the builder ignores the ID.
            builder = NotificationCompat.Builder(context,CHANNEL_CLEAR_NOTIFICATION)
        }

        // isSpamListEmpty and isMPListEmpty are true when no item matches, so !isSpamListEmpty
        // means at least one blocked item exists.
        val isSpamListEmpty = notificationItemListBase.filter { t ->
            t.notificationBlocker == 1
        }.isEmpty()
        val isMPListEmpty = notificationItemListBase.filter { t ->
            t.messageProtection == 1
        }.isEmpty()

        // The combined view needs both features enabled and at least one item of each kind.
        // !isMPListEmpty guarantees that the find(...)!! below has a match.
        if (keyStorage.isNotificationBlockerEnabled && keyStorage.isMPEnabled && !isSpamListEmpty && !isMPListEmpty) {
            val intentSpam = Intent(context, NotificationsPermissionActivity::class.java)
            val intentMP = Intent(context, MPStartActivity::class.java)
            // SINGLE_TOP together with CLEAR_TOP brings back an existing instance of the target
            // activity and finishes those above it, rather than starting another copy.
            intentSpam.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intentMP.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            val remoteViews = RemoteViews(context.packageName, R.layout.notif_lock_notif_all)
            remoteViews.setTextViewText(
                R.id.tvCountSpam,
                notificationItemListBase.filter { t ->
                    t.notificationBlocker == 1
                }.size.toString()
            )
            remoteViews.setTextViewText(
                R.id.tvCountMessage,
                notificationItemListBase.filter { t ->
                    t.messageProtection == 1
                }.size.toString()
            )
            // The single icon slot takes the app of the first protected item in list order.
            setIcon(
                remoteViews,
                packageManager,
                R.id.ivLastApp,
                notificationItemListBase.find { notificationItem ->
                    notificationItem.messageProtection == 1
                }!!.packageName
            )

            // Both request codes are 1, yet the two PendingIntents stay apart because their
            // intents name different activities; FLAG_UPDATE_CURRENT only rewrites a PendingIntent
            // whose intent matches.
            val requestCodeSpam = 1
            val resultPendingSpam = PendingIntent.getActivities(
                context, requestCodeSpam, arrayOf(intentSpam),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            val requestCodeMP = 1
            val resultPendingMP = PendingIntent.getActivities(
                context, requestCodeMP, arrayOf(intentMP),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            remoteViews.setOnClickPendingIntent(R.id.llSpam, resultPendingSpam);
            remoteViews.setOnClickPendingIntent(R.id.llMP, resultPendingMP);

            builder
                .setSmallIcon(R.drawable.ic_block_notifications)
                .setContent(remoteViews)
                .setContentIntent(null)
                .setAutoCancel(false)
                .setOngoing(true)
        } else if(keyStorage.isNotificationBlockerEnabled && !keyStorage.isMPEnabled ||
                keyStorage.isNotificationBlockerEnabled && !isSpamListEmpty) {
            var messageType: Int = R.string.notification_spam_messages
            val items: List<NotificationItem> = notificationItemListBase.filter { t ->
                t.notificationBlocker == 1
            }
            var intent = Intent(context, NotificationsPermissionActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            var requestCode = 1

            var resultPendingIntent = PendingIntent.getActivities(
                context, requestCode, arrayOf(intent),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            var remoteViews = RemoteViews(context.packageName, R.layout.notif_lock_notif)

            // Collects distinct package names in list order and stops at five, matching the five
            // icon slots, so imageIds[i] below stays in range.
            val packages = mutableListOf<String>()
            for (item in items) {
                if (packages.contains(item.packageName)) {
                    continue
                }
                packages.add(item.packageName)
                if (packages.size == 5) break
            }

            val imageIds = arrayOf(
                R.id.ivIcon1,
                R.id.ivIcon2,
                R.id.ivIcon3,
                R.id.ivIcon4,
                R.id.ivIcon5
            )

            // The count covers every blocked item while the icons show distinct packages: items
            // from A, A and B show 3 beside two icons, A then B.
            remoteViews.setTextViewText(R.id.tvCount, items.size.toString())
            remoteViews.setTextViewText(R.id.tvBody, context.getString(messageType))

            // All five slots are set to transparent first, so slots past the number of packages
            // show nothing rather than the layout's own image.
            imageIds.forEach {
                remoteViews.setImageViewResource(
                    it,
                    R.drawable.transparent
                )
            }

            if (packages.isNotEmpty()) {
                for (i in 0 until packages.size) setIcon(
                    remoteViews,
                    packageManager,
                    imageIds[i],
                    packages[i]
                )
            }

            builder
                .setSmallIcon(R.drawable.ic_block_notifications)
                .setContent(remoteViews)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
        } else {
            // Same steps as the spam branch, but for items with messageProtection == 1, the
            // message text and MPStartActivity.
            var messageType: Int = R.string.notification_messages
            val items: List<NotificationItem> = notificationItemListBase.filter { t ->
                t.messageProtection == 1
            }
            var intent = Intent(context, MPStartActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

            var requestCode = 1

            var resultPendingIntent = PendingIntent.getActivities(
                context, requestCode, arrayOf(intent),
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            var remoteViews = RemoteViews(context.packageName, R.layout.notif_lock_notif)

            val packages = mutableListOf<String>()
            for (item in items) {
                if (packages.contains(item.packageName)) {
                    continue
                }
                packages.add(item.packageName)
                if (packages.size == 5) break
            }

            val imageIds = arrayOf(
                R.id.ivIcon1,
                R.id.ivIcon2,
                R.id.ivIcon3,
                R.id.ivIcon4,
                R.id.ivIcon5
            )

            remoteViews.setTextViewText(R.id.tvCount, items.size.toString())
            remoteViews.setTextViewText(R.id.tvBody, context.getString(messageType))

            imageIds.forEach {
                remoteViews.setImageViewResource(
                    it,
                    R.drawable.transparent
                )
            }

            if (packages.isNotEmpty()) {
                for (i in 0 until packages.size) setIcon(
                    remoteViews,
                    packageManager,
                    imageIds[i],
                    packages[i]
                )
            }

            builder
                .setSmallIcon(R.drawable.ic_block_notifications)
                .setContent(remoteViews)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(false)
                .setOngoing(true)
        }

        // Every branch marks the notification ongoing and not auto-cancelled, so it stays until it
        // is replaced or cancelled elsewhere.
        return builder.build()
    }

    /**
     * An empty name gets the limit drawable. Otherwise the installed app's icon is drawn into a
     * bitmap; if lookup or conversion throws, for example for a package no longer installed, the
     * slot falls back to transparent.
     */
    private fun setIcon(
        remoteViews: RemoteViews, pm: PackageManager,
        id: Int, packageName: String
    ) {
        if (packageName.isNotEmpty()) {
            try {
                val icon = pm.getApplicationIcon(packageName)
                remoteViews.setImageViewBitmap(
                    id,
                    Images.drawableToBitmap(
                        icon,
                        true
                    )
                )
            } catch (e: Exception) {
                remoteViews.setImageViewResource(
                    id,
                    R.drawable.transparent
                )
            }
        } else {
            remoteViews.setImageViewResource(id, R.drawable.limit)
        }
    }

    fun sendNotification(context: Context, type: Int) {

        // Random byte count from 10,485,760 to 31,457,280 inclusive, that is 10 to 30 MiB; it is
        // read only for CLEAR_APP, where it goes into the intent's size extra and, formatted, into
        // the description.
        val randomSize: Long = (10 * 1024 * 1024..30 * 1024 * 1024).random(Random).toLong()
        val size = MemoryUtils.humanReadableByteCount(randomSize, true)

        var intent = NotificationBlankActivity.makeIntent(context,type);
        if (type == CLEAR_APP) {
            intent.putExtra("size",randomSize)
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // With FLAG_UPDATE_CURRENT, a later push whose intent matches reuses this PendingIntent
        // with the newer extras, such as a new size.
        var requestCode = 0
        var resultPendingIntent = PendingIntent.getActivities(
            context, requestCode, arrayOf(intent),
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        var remoteViews = RemoteViews(context.packageName, R.layout.notif_clean)
        remoteViews.setOnClickPendingIntent(R.id.llRoot, resultPendingIntent);

        // The boost icon and texts are the defaults; the when below replaces them for CLEAR_APP,
        // CLEAN, BATTERY and COOLER, so BOOST and any other type keep them.
        var iconId = R.drawable.ic_boost_notif
        var messageType = R.string.notification_boost_title
        var messageTypeDesc = R.string.notification_boost_desc
        when (type) {
            CLEAR_APP -> {
                iconId = R.drawable.ic_app_uninstalled
                messageType = R.string.notification_app_uninstalled_title
                messageTypeDesc = R.string.notification_app_uninstalled_desc
            }
            CLEAN -> {
                iconId = R.drawable.ic_clean_notif
                messageType = R.string.notification_storage_title
                messageTypeDesc = R.string.notification_storage_desc
            }
            BATTERY -> {
                iconId = R.drawable.ic_battery_notif
                messageType = R.string.notification_battery_title
                messageTypeDesc = R.string.notification_battery_desc
            }
            COOLER -> {
                iconId = R.drawable.ic_cpu_notif
                messageType = R.string.notification_cpu_title
                messageTypeDesc = R.string.notification_cpu_desc
            }
        }

        // Only for CLEAR_APP is the description passed through String.format with the size text;
        // other types show the string as stored.
        val desc = if (type == CLEAR_APP) String.format(context.getString(messageTypeDesc), size) else context.getString(messageTypeDesc)

        remoteViews.setImageViewResource(R.id.ivIcon, iconId)
        remoteViews.setTextViewText(R.id.tvTitle, context.getString(messageType))
        remoteViews.setTextViewText(R.id.tvBody, desc)

        var builder: NotificationCompat.Builder

        // High importance on the push channel, so on Android O and later the notification may
        // appear as a heads-up.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            builder = getNotificationBuilder(
                context,
                NotificationManager.IMPORTANCE_HIGH,
                CHANNEL_PUSH,
                context.getString(R.string.notification_ch_push_name)
            )
        }  else {
            builder = NotificationCompat.Builder(context,CHANNEL_PUSH)
        }

        builder
            .setSmallIcon(iconId)
            .setContent(remoteViews)
            .setContentIntent(resultPendingIntent)
            .setDefaults(Notification.DEFAULT_ALL)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setVibrate(longArrayOf(0))
            .setAutoCancel(true)

        // A fixed ID, so each push replaces the one before instead of stacking.
        val notificationId = 4
        var manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, builder.build())
    }

    /**
     * Only called after an Android O check, since NotificationChannel exists from that level.
     * Creating a channel whose ID already exists does not change its importance, so the first call
     * for an ID decides it.
     */
    fun getNotificationBuilder(context: Context, importance: Int, channelId: String, name: String): NotificationCompat.Builder {
        var manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var channel = NotificationChannel(channelId, name, importance)
        manager.createNotificationChannel(channel);
        return NotificationCompat.Builder(context, channelId)
    }

    fun getGeneralNotification(context: Context): Notification {
        var intent1 = NotificationBlankActivity.makeIntent(context,BOOST)
        var intent2 = NotificationBlankActivity.makeIntent(context,CLEAN)
        var intent3 = NotificationBlankActivity.makeIntent(context,COOLER)
        var intent4 = NotificationBlankActivity.makeIntent(context,BATTERY)
        // An intent with only an action and no component, delivered as a broadcast to any receiver
        // registered for ACTION_FLASHLIGHT, such as the FlashReceiver that GeneralService
        // registers in onCreate.
        var intent5 = Intent()
        intent5.setAction(GeneralService.ACTION_FLASHLIGHT)
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Five distinct request codes, 5 to 9, keep the five PendingIntents separate however alike
        // their intents are, so FLAG_UPDATE_CURRENT on one never rewrites another's extras.
        var requestCode1 = 5
        var resultPendingIntent1 = PendingIntent.getActivities(
            context, requestCode1, arrayOf(intent1),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var requestCode2 = 6
        var resultPendingIntent2 = PendingIntent.getActivities(
            context, requestCode2, arrayOf(intent2),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var requestCode3 = 7
        var resultPendingIntent3 = PendingIntent.getActivities(
            context, requestCode3, arrayOf(intent3),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var requestCode4 = 8
        var resultPendingIntent4 = PendingIntent.getActivities(
            context, requestCode4, arrayOf(intent4),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var requestCode5 = 9
        // getBroadcast rather than getActivities, since the flash button triggers the service's
        // receiver instead of opening a screen.
        var resultPendingIntent5 = PendingIntent.getBroadcast(
            context, requestCode5, intent5,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var remoteViews = RemoteViews(context.packageName, R.layout.notif_main)
        remoteViews.setOnClickPendingIntent(R.id.llBoost, resultPendingIntent1);
        remoteViews.setOnClickPendingIntent(R.id.llClean, resultPendingIntent2);
        remoteViews.setOnClickPendingIntent(R.id.llCpu, resultPendingIntent3);
        remoteViews.setOnClickPendingIntent(R.id.llBattery, resultPendingIntent4);
        remoteViews.setOnClickPendingIntent(R.id.llFlash, resultPendingIntent5);

        var builder: NotificationCompat.Builder

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            builder = getNotificationBuilder(
                context,
                NotificationManager.IMPORTANCE_DEFAULT,
                CHANNEL_GENERAL,
                context.getString(R.string.notification_ch_general_name)
            )
        } else {
            builder = NotificationCompat.Builder(context,CHANNEL_GENERAL)
        }

        builder
            .setSmallIcon(R.drawable.ic_optimizer)
            .setContent(remoteViews)
            .setAutoCancel(false)
            .setOngoing(true)
        return builder.build()
    }

    /**
     * Proxy variant: low importance on its own channel, the given upload and download texts joined
     * with up and down arrows, for example 1 KB and 3 KB give 1 KB↑3 KB↓, and a tap that opens
     * MainActivity.
     */
    fun getGeneralNotification(context: Context, up: String, down: String): Notification {
        var intent = Intent(context, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        var requestCode = 100

        var resultPendingIntent = PendingIntent.getActivities(
            context, requestCode, arrayOf(intent),
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        var builder: NotificationCompat.Builder

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            builder = getNotificationBuilder(
                context,
                NotificationManager.IMPORTANCE_LOW,
                CHANNEL_PROXY,
                context.getString(R.string.notification_ch_proxy_name)
            )
        } else {
            builder = NotificationCompat.Builder(context,CHANNEL_PROXY)
        }

        builder.setContentTitle(context.getString(R.string.notification_proxy_title))
            .setContentText("${up}\u2191${down}\u2193")
            .setSmallIcon(R.drawable.ic_proxy)
            .setContentIntent(resultPendingIntent)
            .setAutoCancel(false)
            .setOngoing(true)
        return builder.build()
    }
}
