/*
 * Runs a background service that keeps the app's general notification showing, reacts to fully
 * removed packages and toggles the torch from a broadcast. onCreate registers ClearReceiver and
 * FlashReceiver, posts the notification, takes a partial wake lock and asks Factory for a
 * Flashlight; onStartCommand only posts the notification again. A flashlight broadcast reaches
 * switchFlashLight, which flips the companion flag isFlashOn, shared by every instance, before
 * calling startCamera or stopCamera. onDestroy undoes onCreate: it unregisters both receivers,
 * turns a lit torch off, releases the wake lock and leaves the foreground state.
 */
package com.bridazo.neon.service

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import android.widget.Toast
import com.bridazo.neon.R
import com.bridazo.neon.model.CLEAR_APP
import com.bridazo.neon.utils.flash.Factory
import com.bridazo.neon.utils.flash.Flashlight
import java.io.IOException
import java.util.concurrent.TimeUnit

class GeneralService : Service() {

    private var clearReceiver: ClearReceiver? = null
    private var flashReceiver: FlashReceiver? = null
    /**
     * Stays null when Factory throws; startCamera and stopCamera then reach no flashlight through
     * their safe calls.
     */
    private var flashlight: Flashlight? = null
    private var wakeLock: PowerManager.WakeLock? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()

        clearReceiver = ClearReceiver()

        val clearFilter: IntentFilter = IntentFilter()
        clearFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED)
        // Package broadcasts carry a package: data URI, and a filter that names no data scheme
        // does not match intents that have data, so without this line ClearReceiver would never
        // fire.
        clearFilter.addDataScheme("package")

        registerReceiver(clearReceiver, clearFilter)

        flashReceiver = FlashReceiver()

        val flashFilter: IntentFilter = IntentFilter()
        // Matches the broadcast that the llFlash button of
        // NotificationHelper.getGeneralNotification sends.
        flashFilter.addAction(ACTION_FLASHLIGHT)
        registerReceiver(flashReceiver, flashFilter)

        showNotification()

        val powerManager: PowerManager? =
            getSystemService(Context.POWER_SERVICE) as PowerManager

        if (powerManager!=null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_TAG)
            // Not reference counted, so the single release in onDestroy frees the lock however
            // many times it was acquired; the timeout lets it go by itself after one hour.
            wakeLock?.setReferenceCounted(false)
            wakeLock?.acquire(TIMEOUT)
        }

        try {
            flashlight = Factory.getFlashlight(this)
        } catch (e: RuntimeException) {

        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showNotification()

        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    private fun showNotification() {
        // From Android O the service is made foreground with the notification; below O the
        // notification is only posted, under the same ID 1000.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            startForeground(
                NOTIFICATION_ID,
                NotificationHelper.getGeneralNotification(this)
            );
        } else {
            val notificationManager: NotificationManager? =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager!!.notify(
                NOTIFICATION_ID,
                NotificationHelper.getGeneralNotification(this)
            )
        }
    }

    private fun switchFlashLight() {
        Log.d(TAG,"switchFlashLight")
        // isFlashOn lives in the companion object and is shared. It flips before the flash call,
        // so true means the next broadcast takes the off path; a flash that fails to light flips
        // it back.
        isFlashOn = !isFlashOn
        if (isFlashOn) {
            try {
                startCamera()
            } catch (e: Exception) {
                // startCamera may throw, for example the declared IOException; resetting the flag
                // makes the next broadcast try to light the torch again.
                isFlashOn = false
                Toast.makeText(
                    this,
                    R.string.notification_flashlight_unavailable,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            stopCamera()
        }
    }

    private fun stopCamera() {
        Log.d(TAG,"stopCamera")
        flashlight?.turnFlashOff()
    }

    @Throws(IOException::class)
    private fun startCamera() {
        Log.d(TAG,"startCamera")
        flashlight?.turnFlashOn()
    }


    inner class ClearReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
                    NotificationHelper.sendNotification(context,CLEAR_APP)
                }
            }
        }
    }

    inner class FlashReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            switchFlashLight()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (clearReceiver!=null) {
            try {
                unregisterReceiver(clearReceiver)
                clearReceiver = null
            } catch (e: Exception) {

            }
        }
        if (flashReceiver!=null) {
            try {
                unregisterReceiver(flashReceiver)
                flashReceiver = null
            } catch (e: Exception) {

            }
        }

        // The torch goes out with the service, and the wake lock is let go.
        if (isFlashOn) switchFlashLight()
        wakeLock?.release()

        // true removes the foreground notification as well.
        stopForeground(true)
    }

    companion object {
        val TAG = GeneralService::class.java.simpleName!!

        var isFlashOn = false

        val NOTIFICATION_ID = 1000

        val ACTION_FLASHLIGHT = "com.bridazo.neon.service.flashlight.ACTION"

        /**
         * One hour in milliseconds, 3,600,000; the longest the wake lock stays held.
         */
        private val TIMEOUT = TimeUnit.HOURS.toMillis(1)
        private val LOCK_TAG = "com.bridazo.neon:wakelog"
    }

}
