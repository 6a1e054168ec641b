/*
 * Gates the notification blocker behind notification listener access. While access is missing or
 * the blocker flag is off, it shows a grant screen; otherwise it forwards to the next screen and
 * finishes. The check runs in onCreate and again in onResume, which catches the return from the
 * system listener settings opened by the grant button. launchNext sends a user with no blocked
 * apps yet to NotificationsAppsActivity in setup mode, and everyone else to
 * NotificationListActivity.
 */
package com.bridazo.neon.screens.notifications

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.NOTIFICATIONS
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.SystemUtils
import javax.inject.Inject

class NotificationsPermissionActivity : BaseActivity() {

    @Inject
    lateinit var keyStorage: KeyStorage
    private var isLaunched = false

    companion object {
        const val KEY_TYPE = "type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setReopenEnabled(false)
        if (enabled()) {
            launchNext()
        } else {
            setContentView(R.layout.activity_notification_permission)
            initUI()
        }
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.notifications_title)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // The flag is set first, so that after access is granted in settings, enabled() passes on
        // the next onResume.
        findViewById<Button>(R.id.btnGrant).setOnClickListener {
            keyStorage.isNotificationBlockerEnabled = true
            if (!SystemUtils.isHasAccessToNotification(
                    this@NotificationsPermissionActivity
                )
            ) {
                val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
                startActivity(intent)
            } else {
                launchNext()
            }
        }
    }

    private fun enabled(): Boolean {
        return SystemUtils.isHasAccessToNotification(
            this@NotificationsPermissionActivity
        ) && keyStorage.isNotificationBlockerEnabled

    }

    override fun onResume() {
        super.onResume()
        if (enabled()) {
            launchNext()
        }
    }


    /**
     * isLaunched stops a second launch when onCreate and onResume both find access enabled during
     * the same start.
     */
    private fun launchNext() {
        if (!isLaunched) {
            isLaunched = true
            if (keyStorage.blockedNotifApps.isEmpty()) {
                startActivity(NotificationsAppsActivity.makeIntent(this, true, NOTIFICATIONS))
            } else {
                startActivity(NotificationListActivity.makeIntent(this, NOTIFICATIONS))
            }
            finish()
        }
    }

    override fun getTitleForMetric(): String {
        return "Уведомления - разрешение"
    }

}
