/*
 * Shows the start screen for message protection, or skips past it when notification access is
 * granted and protection is already on. In that case it starts the notification listener service
 * if allowed and opens the notification list. Otherwise it lists apps whose selection comes from
 * the saved packages or, if none are saved, from the recommended flag. The protect button is
 * enabled only while at least one app is selected. Pressing it saves the selection and the enabled
 * flag, then either opens the system notification-access settings or moves on, and onResume
 * rechecks on return.
 */
package com.bridazo.neon.screens.mp

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.MESSAGE_PROTECTION
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.AppAdapter
import com.bridazo.neon.screens.common.AppsViewModel
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.notifications.NotificationListActivity
import com.bridazo.neon.service.NotificationListerService
import com.bridazo.neon.utils.SystemUtils
import javax.inject.Inject

class MPStartActivity : BaseActivity(), AppAdapter.OnItemClick {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var repository: DataRepository
    @Inject
    lateinit var keyStorage: KeyStorage

    private lateinit var viewModel: AppsViewModel
    private lateinit var adapter: AppAdapter
    private var isLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setReopenEnabled(false)
        // When already enabled, no layout is set and viewModel and adapter stay uninitialised,
        // because launchNext finishes the activity.
        if (enabled()) {
            launchNext()
        } else {
            setContentView(R.layout.activity_lock_app_start)
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(AppsViewModel::class.java)
            adapter = AppAdapter(this, 5)
            initUI()
            initObservers()
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from the notification-access settings lands here, and since the button already
        // saved isMPEnabled, granting access is enough to move on.
        if (enabled()) {
            launchNext()
        }
    }

    override fun getTitleForMetric(): String = "Защита сообщений - старт"

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.mp)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvDesc).setText(R.string.mp_desc)
        findViewById<Button>(R.id.btnBlock).setOnClickListener {
            // state 1 marks an app as selected for protection
            keyStorage.mpApps = adapter.apps.filter { it.state == SELECTED }.map { it.packageName }.toHashSet()
            // The flag is saved before the access check so that onResume can continue once the
            // user grants access in settings.
            keyStorage.isMPEnabled = true
            if (!SystemUtils.isHasAccessToNotification(this)) {
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            } else {
                launchNext()
            }
        }
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    private fun initObservers() {
        viewModel.getAppsLiveData(true)
                .observe(this, Observer {
                    // The key !isRecommendMP puts recommended apps first, because false sorts
                    // before true, and then orders by name, so apps A (not recommended) and B
                    // (recommended) become B, A.
                    val sortedApps = it.sortedWith(compareBy({!it.isRecommendMP}, { it.name }))
                    val userApps = keyStorage.mpApps
                    var total = 0
                    if (sortedApps.isNotEmpty()) {
                        sortedApps.forEach {
                            when {
                                // Any saved selection overrides recommendations: with saved {x}
                                // and recommended apps x and y, only x is selected and total is 1.
                                userApps.isNotEmpty() -> {
                                    when {
                                        userApps.contains(it.packageName) -> {
                                            it.state = SELECTED
                                            ++total
                                        }
                                        else -> {
                                            it.state = NOT_SELECTED
                                        }
                                    }
                                }
                                it.isRecommendMP -> {
                                    it.state = SELECTED
                                    ++total
                                }
                                else -> it.state = NOT_SELECTED
                            }

                        }
                        // On an empty list the adapter keeps its previous data, while the labels
                        // below still show a total of 0.
                        adapter.changeDataSet(sortedApps)
                    }
                    findViewById<TextView>(R.id.tvCount).text = String.format(getString(R.string.lock_app_contain_risk), total)
                    findViewById<Button>(R.id.btnBlock).text = String.format(getString(R.string.mp_protect), total)
                    // A total of 0 disables the button, so protection cannot be turned on with no
                    // apps chosen.
                    findViewById<Button>(R.id.btnBlock).isClickable = total != 0
                    findViewById<Button>(R.id.btnBlock).isEnabled = total != 0
                    findViewById<CoordinatorLayout>(R.id.clContent).visibility = View.VISIBLE
                    findViewById<Button>(R.id.btnBlock).visibility = View.VISIBLE
                })
    }


    /**
     * The adapter calls this after a selection change, and only the button text and state are
     * refreshed from adapter.selectedCount, not tvCount.
     */
    override fun onStateAllChange(state: Int) {
        val selectedAppsCount = adapter.selectedCount
        findViewById<Button>(R.id.btnBlock).text = String.format(getString(R.string.mp_protect), selectedAppsCount)
        findViewById<Button>(R.id.btnBlock).isClickable = selectedAppsCount != 0
        findViewById<Button>(R.id.btnBlock).isEnabled = selectedAppsCount != 0
    }

    private fun enabled(): Boolean {
        return SystemUtils.isHasAccessToNotification(this)
                && keyStorage.isMPEnabled
    }

    private fun launchNext() {
        // isLaunched keeps the service start and the navigation to a single run per activity
        // instance, for example when onCreate and then onResume both find the feature enabled.
        if (!isLaunched) {
            isLaunched = true
            if (NotificationListerService.canStartService(this, keyStorage)) {
                if (!NotificationListerService.listenerConnected) {
                    // The shared flag is set before starting, so later calls in any screen do not
                    // start the service again.
                    NotificationListerService.listenerConnected = true
                    // From Android 8.0 onward, background service starts are restricted, so the
                    // foreground variant is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(Intent(this, NotificationListerService::class.java))
                    } else {
                        startService(Intent(this, NotificationListerService::class.java))
                    }
                 }
            }
            startActivity(NotificationListActivity.makeIntent(this, MESSAGE_PROTECTION))
            // Finishing removes this start screen from the back stack once the notification list
            // is opened.
            finish()
        }
    }

}
