/*
 * Shows the stored notification items for one list type, either plain notifications or message
 * protection, lets the user select them and clear the selection in bulk. The type comes from the
 * launching intent and picks the titles, the repository list, the dismissible banner and whether
 * the lock screen is shown. Selection state lives in `state` here and is pushed to the adapter,
 * while the adapter reports per-item changes back through onStateAllChange. Items reach the screen
 * through the view model's LiveData, and tapping one opens the app that posted it.
 */
package com.bridazo.neon.screens.notifications

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.MESSAGE_PROTECTION
import com.bridazo.neon.model.NOTIFICATIONS
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.model.SELECTED_NOT_ALL
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.screens.lock_app.LockAppCreateActivity
import kotlinx.android.synthetic.main.activity_notification_list.*
import javax.inject.Inject

class NotificationListActivity : BaseActivity(), NotificationItemAdapter.OnItemClick {

    companion object {

        private const val KEY_TYPE = "type"

        /**
         * The type is stored as an int extra and read back in onCreate, where a missing extra
         * falls back to NOTIFICATIONS.
         */
        fun makeIntent(activity: Activity, type: Int): Intent {
            val intent = Intent(activity, NotificationListActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            return intent
        }
    }

    private lateinit var viewModel: NotificationItemViewModel
    private lateinit var adapter: NotificationItemAdapter
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var dataRepository: DataRepository
    @Inject lateinit var keyStorage: KeyStorage

    /**
     * Shared selection mode for the whole list: SELECTED, SELECTED_NOT_ALL or NOT_SELECTED. It
     * starts as SELECTED and is passed to the adapter on every data refresh.
     */
    private var state = SELECTED
    private var type = NOTIFICATIONS

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)

        // The type is read before the layout is set, because lock, initUI and the observer all
        // branch on it.
        type = intent.getIntExtra(KEY_TYPE, NOTIFICATIONS)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(NotificationItemViewModel::class.java)
        adapter = NotificationItemAdapter(packageManager, this)

        lock()
        initUI()
        initObservers()
    }

    override fun onResume() {
        super.onResume()
        // lock clears this flag, so the launch in onCreate is not repeated by the onResume that
        // follows it. The lock opens again only after the flag is set elsewhere.
        if (ApplicationObserver.IS_NEED_SHOW_EXTRA) {
            lock()
        }
    }

    /**
     * Only the message protection list is guarded, and only while its encryption setting is on.
     * The lock screen is started on top of this activity rather than replacing it.
     */
    private fun lock() {
        ApplicationObserver.IS_NEED_SHOW_EXTRA = false
        if (type == MESSAGE_PROTECTION) {
            if (keyStorage.isEncryptionMPEnabled()) {
                startActivity(LockAppCreateActivity.makeIntent(this, LockAppCreateActivity.LOGIN, false))
            }
        }
    }

    /**
     * Returns one of two fixed titles, picked the same way as the header in initUI.
     */
    override fun getTitleForMetric(): String {
        return if (type == NOTIFICATIONS) {
            "Уведомления - список"
        } else {
            "Защита сообщений - список"
        }
    }

    private fun initUI() {
        if (type == NOTIFICATIONS) {
            tvTitle.setText(R.string.notifications_title)
        } else {
            tvTitle.setText(R.string.mp)
        }

        ivBack.setOnClickListener {
            onBackPressed()
        }
        // Full selection becomes none, while none or partial becomes full. onStateAllChange
        // updates `state` first, so the adapter receives the new value.
        ivAll.setOnClickListener {
            if (state == SELECTED) {
                onStateAllChange(NOT_SELECTED)
            } else {
                onStateAllChange(SELECTED)
            }
            adapter.changeState(state)
        }

        ivSettings.setOnClickListener {
            startActivity(NotificationsAppsActivity.makeIntent(this, false, type))
        }

        btnClear.setOnClickListener {
            // The adapter's items are filtered by their own state, so only items the user left
            // checked are removed. The count of those items goes to the finish screen.
            val list = adapter.notificationItems.filter {
                it.state == SELECTED
            }
            dataRepository.removeNotificationItemList(type, list)

            startActivity(FinishActivity.makeIntent(this, NOTIFICATIONS, list.size.toString()))
        }

        // Each type has its own persisted dismissal flag, so closing the banner on one list leaves
        // it on the other. The close listener is attached only when the banner is shown.
        if (type == NOTIFICATIONS) {
            if (keyStorage.isCloseAddAppsBlockerView()) {
                llAddApps.visibility = View.GONE
            } else {
                llAddApps.visibility = View.VISIBLE
                ivCloseAddApps.setOnClickListener {
                    keyStorage.setCloseAddAppsBlockerView(true)
                    llAddApps.visibility = View.GONE
                }
            }
        } else {
            tvCloseAddApps.text = getString(R.string.mp_add_apps)

            if (keyStorage.isCloseAddAppsMPView()) {
                llAddApps.visibility = View.GONE
            } else {
                llAddApps.visibility = View.VISIBLE
                ivCloseAddApps.setOnClickListener {
                    keyStorage.setCloseAddAppsMPView(true)
                    llAddApps.visibility = View.GONE
                }
            }
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun initObservers() {
        viewModel.getNotificationItemsLiveData(type).observe(this, Observer<List<NotificationItem>?> { notificationItems ->
            progressBar.visibility = View.GONE
            // On an empty list, or null when the load failed, the total text keeps its previous
            // value and only the empty layout is shown.
            if (notificationItems.isNullOrEmpty()) {
                llNotifications.visibility = View.GONE
                llEmpty.visibility = View.VISIBLE
            } else {
                tvTotal.text = String.format(
                    getString(R.string.notifications_total), notificationItems.size)
                llNotifications.visibility = View.VISIBLE
                llEmpty.visibility = View.GONE
                // The current selection mode goes along with the new items so a refresh keeps what
                // the user chose with the all toggle.
                adapter.changeDataSet(notificationItems, state)
            }
        })
    }

    /**
     * This is called both by the all toggle and by the adapter. Clear stays enabled for a partial
     * selection and is disabled only when nothing is selected.
     */
    override fun onStateAllChange(state: Int) {
        this.state = state
        btnClear.isEnabled = state != NOT_SELECTED
        btnClear.isClickable = state != NOT_SELECTED

        when (state) {
            SELECTED -> ivAll.setImageResource(R.drawable.checkbox)
            SELECTED_NOT_ALL -> ivAll.setImageResource(R.drawable.checkbox_selected_not_all)
            else -> ivAll.setImageResource(R.drawable.circle_gray)
        }
    }

    override fun onNotifClick(notificationItem: NotificationItem) {
        // The lookup returns null for a package with no launchable activity, and the tap then does
        // nothing.
        val intent = packageManager.getLaunchIntentForPackage(notificationItem.packageName)
        if (intent != null) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }
}
