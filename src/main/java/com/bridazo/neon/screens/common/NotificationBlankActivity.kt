/*
 * Acts as a pass-through screen for notification taps. It reads an integer type extra, cancels the
 * notification with id 4 and then does one of three things: forwards BOOST, CLEAN, BATTERY and
 * COOLER to MainActivity; sends GeneralService's flashlight broadcast for FLASHLIGHT; or forwards
 * CLEAR_APP together with its size extra. It finishes itself on every path, and callers build its
 * intent through makeIntent.
 */
package com.bridazo.neon.screens.common

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.model.BATTERY
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.model.CLEAR_APP
import com.bridazo.neon.model.COOLER
import com.bridazo.neon.model.FLASHLIGHT
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.service.GeneralService

class NotificationBlankActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL = false
        // A missing extra yields -1, and when that matches none of the type constants no branch
        // runs, so the screen only cancels the notification and finishes.
        val typeInt = intent.getIntExtra(EXTRA_TYPE, -1)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(4)
        when(typeInt) {
            BOOST, CLEAN, BATTERY, COOLER -> {
                val intent = MainActivity.makeIntent(this, typeInt, System.currentTimeMillis(), true)
                // With CLEAR_TOP and SINGLE_TOP together, an existing MainActivity on the stack
                // receives this intent through onNewIntent, and the activities above it are
                // cleared, instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
            FLASHLIGHT -> {
                // The flashlight case shows no screen and only broadcasts the action.
                sendBroadcast(Intent(GeneralService.ACTION_FLASHLIGHT))
            }
            CLEAR_APP -> {
                // This reads size from this activity's own intent, because the local val on the
                // next line shadows it. Swapping the two lines would read from the new intent,
                // which carries no size, and give 0.
                val size = intent.getLongExtra("size", 0)
                val intent = MainActivity.makeIntent(this, typeInt, System.currentTimeMillis(), true)
                intent.putExtra("size", size)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                startActivity(intent)
            }
        }

        // The call is unconditional, so this blank screen never stays on the back stack.
        finish()
    }


    companion object {
        const val EXTRA_TYPE = "type"
        fun makeIntent(context: Context, type: Int): Intent {
            return Intent(context, NotificationBlankActivity::class.java).apply {
                putExtra(EXTRA_TYPE, type)
            }
        }
    }

}
