/*
 * Lets the user pick which installed apps are covered by either the notification blocker or
 * message protection, chosen by the type extra, and switch that feature on or off (and, for
 * message protection, its encryption). All choices live in KeyStorage: the switches flip its flags
 * and redraw through updateState and updateStateEncryption. The app list from AppsViewModel is
 * marked against the stored package set and handed to NotificationAppAdapter. On leaving, onStop
 * starts the notification listener service or broadcasts it a cancel, and onBackPressed may
 * forward a setup flow to the notification list.
 */
package com.bridazo.neon.screens.notifications

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.MESSAGE_PROTECTION
import com.bridazo.neon.model.NOTIFICATIONS
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.AppsViewModel
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity
import com.bridazo.neon.service.NotificationListerService
import javax.inject.Inject

class NotificationsAppsActivity : BaseActivity() {

    companion object {

        private const val KEY_NEED_LAUNCH_NEXT = "need_launch_next"
        private const val KEY_TYPE = "type"

        /**
         * Builds the launch intent: isNeedLaunchNext lets back navigation continue to
         * NotificationListActivity once blocking is set up, and type picks which feature the
         * screen edits.
         */
        fun makeIntent(activity: Activity, isNeedLaunchNext: Boolean, type: Int): Intent {
            val intent = Intent(activity, NotificationsAppsActivity::class.java)
            intent.putExtra(KEY_NEED_LAUNCH_NEXT, isNeedLaunchNext)
            intent.putExtra(KEY_TYPE, type)
            return intent
        }
    }

    // 4 - notification blocker, otherwise messages privacy (7)
    private var type = NOTIFICATIONS

    @Inject
    lateinit var keyStorage: KeyStorage
    private lateinit var viewModel: AppsViewModel
    private lateinit var adapter: NotificationAppAdapter
    private var isNeedLaunchNext: Boolean = false
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        // type is read before super.onCreate, so it is already set if the base class calls an
        // override such as getTitleForMetric during its own setup.
        type = intent.getIntExtra(KEY_TYPE, NOTIFICATIONS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_apps)
        isNeedLaunchNext = intent.getBooleanExtra(KEY_NEED_LAUNCH_NEXT, isNeedLaunchNext)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AppsViewModel::class.java)
        adapter = NotificationAppAdapter(keyStorage, type)
        initUI()
        initObservers()
    }

    override fun onResume() {
        super.onResume()
        // Encryption needs a pattern lock. If the user turned encryption on, went to
        // LockAppCreateActivity and came back without creating a pattern, the flag is reset here
        // and the switch is redrawn.
        if (keyStorage.patternLock.isEmpty()) {
            keyStorage.isEncryptionMPEnabled = false
            updateStateEncryption()
        }
    }

    /**
     * Returns one of two fixed titles, picked by type like the rest of the screen.
     */
    override fun getTitleForMetric(): String {
        return if (type == NOTIFICATIONS) {
            "Уведомления - приложения"
        } else {
            "Защита сообщений - приложения"
        }
    }

    private fun initUI() {
        if (type == NOTIFICATIONS) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.notifications_title)
        } else {
            // Only message protection shows the encryption row; for NOTIFICATIONS it keeps the
            // visibility set in the layout.
            findViewById<LinearLayout>(R.id.llEncryption).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).setText(R.string.mp)

            updateStateEncryption()
            findViewById<ImageView>(R.id.ivEncryption).setOnClickListener {
                keyStorage.isEncryptionMPEnabled = keyStorage.isEncryptionMPEnabled.not()
                updateStateEncryption()
                // Turning encryption on with no pattern saved opens pattern creation; onResume
                // undoes the switch if no pattern gets made.
                if (keyStorage.isEncryptionMPEnabled && keyStorage.patternLock.isEmpty()) {
                    startActivity(LockAppCreateActivity.makeIntent(this, LockAppCreateActivity.CREATE, false))
                }
            }
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        // consumes clicks so the list under the shield stays inactive
        findViewById<View>(R.id.vShield).setOnClickListener { }
        // The main switch flips the flag of whichever feature this screen edits, then redraws.
        findViewById<ImageView>(R.id.ivEnabled).setOnClickListener {
            if (type == NOTIFICATIONS) {
                keyStorage.isNotificationBlockerEnabled = keyStorage.isNotificationBlockerEnabled.not()
            } else {
                keyStorage.isMPEnabled = keyStorage.isMPEnabled.not()
            }
            updateState()
        }
        updateState()
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    /**
     * Redraws the main switch from KeyStorage. When the feature is off, vShield is shown over the
     * list so app choices can't be changed. The tvEnabler label is written only for
     * MESSAGE_PROTECTION.
     */
    private fun updateState() {
        val isEnabled =
            if (type == NOTIFICATIONS) keyStorage.isNotificationBlockerEnabled else keyStorage.isMPEnabled
        if (isEnabled) {
            findViewById<View>(R.id.vShield).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEnabled).setImageResource(R.drawable.switch_enabled)
            if (type == MESSAGE_PROTECTION) {
                findViewById<TextView>(R.id.tvEnabler).text =
                    String.format("%s - %s", getString(R.string.mp), getString(R.string.on))
            }
        } else {
            findViewById<View>(R.id.vShield).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEnabled).setImageResource(R.drawable.switch_disabled)
            if (type == MESSAGE_PROTECTION) {
                findViewById<TextView>(R.id.tvEnabler).text =
                    String.format("%s - %s", getString(R.string.mp), getString(R.string.off))
            }
        }
    }

    private fun updateStateEncryption() {
        if (keyStorage.isEncryptionMPEnabled) {
            findViewById<ImageView>(R.id.ivEncryption).setImageResource(R.drawable.switch_enabled)
            findViewById<TextView>(R.id.tvEncryption).text =
                String.format("%s - %s", getString(R.string.mp_encryption), getString(R.string.on))
        } else {
            findViewById<ImageView>(R.id.ivEncryption).setImageResource(R.drawable.switch_disabled)
            findViewById<TextView>(R.id.tvEncryption).text =
                String.format("%s - %s", getString(R.string.mp_encryption), getString(R.string.off))
        }
    }

    private fun initObservers() {
        viewModel.getAppsLiveData(true).observe(this, Observer {
            // An empty list skips the pruning, so the stored set is not wiped while no apps are
            // reported.
            if (it.isNotEmpty()) {
                val apps =
                    if (type == NOTIFICATIONS) keyStorage.blockedNotifApps else keyStorage.mpApps
                // keep only stored packages that are still installed
                val newApps = HashSet<String>()
                // Example: the stored set is {a, b} and the list holds a and c. Then a becomes
                // SELECTED, c becomes NOT_SELECTED, and the stored set is rewritten to {a},
                // dropping b.
                it.forEach { app ->
                    if (apps.contains(app.packageName)) {
                        app.state = SELECTED
                        newApps.add(app.packageName)
                    } else {
                        app.state = NOT_SELECTED
                    }
                }
                if (type == NOTIFICATIONS) {
                    keyStorage.blockedNotifApps = newApps
                } else {
                    keyStorage.mpApps = newApps
                }
            }
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // The progress bar is hidden and the adapter gets the list even when it is empty.
            adapter.changeDataSet(it)
        })
    }

    override fun onStop() {
        super.onStop()
        // With either feature on, the listener service is started once: listenerConnected is set
        // before starting, so later onStop calls skip it, and Android O and above need
        // startForegroundService. With both off, a local broadcast carrying CANCEL goes to the
        // service instead.
        if (keyStorage.isNotificationBlockerEnabled || keyStorage.isMPEnabled) {
            if (NotificationListerService.canStartService(this, keyStorage)) {
                if (NotificationListerService.listenerConnected.not()) {
                    NotificationListerService.listenerConnected = true
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(Intent(this, NotificationListerService::class.java))
                    } else {
                        startService(Intent(this, NotificationListerService::class.java))
                    }
                }
            }
        } else {
            LocalBroadcastManager.getInstance(this)
                .sendBroadcast(Intent(NotificationListerService.ACTION_SERVICE).apply {
                    putExtra(NotificationListerService.KEY, NotificationListerService.CANCEL)
                })
        }
    }

    override fun onBackPressed() {
        // Back opens NotificationListActivity and finishes this screen only in a setup flow
        // (isNeedLaunchNext), with the blocker on and at least one blocked app. This check reads
        // the blocker flags whatever the type is.
        if (keyStorage.isNotificationBlockerEnabled && keyStorage.blockedNotifApps.size > 0 && isNeedLaunchNext) {
            val intent = Intent(this, NotificationListActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
