/*
 * Lets the user choose apps to lock, with recommended apps selected in advance. It saves the
 * chosen package names to key storage and then takes the user through the usage-access and overlay
 * permission screens before opening the create screen. The app list comes from the view model's
 * live data. It is sorted, preselected and shown through the adapter, whose selection count
 * decides whether the block button is enabled. After each settings screen returns,
 * onActivityResult checks both permissions again and opens the other screen until both are in
 * place.
 */
package com.bridazo.neon.screens.lock_app

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.AppAdapter
import com.bridazo.neon.screens.common.AppsViewModel
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.SystemUtils
import kotlinx.android.synthetic.main.activity_lock_app_start.*
import javax.inject.Inject

class LockAppStartActivity : BaseActivity(), AppAdapter.OnItemClick {


    /**
     * Request codes let onActivityResult tell which settings screen has just returned.
     */
    companion object {
        const val RC_USAGE_STATE = 111
        const val RC_OVERLAY = 222
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var repository: DataRepository

    @Inject
    lateinit var keyStorage: KeyStorage


    private lateinit var viewModel: AppsViewModel
    private lateinit var adapter: AppAdapter

    /**
     * Injection runs first so that viewModelFactory is set before the view model is created below.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_app_start)
        setReopenEnabled(false)

        // The view model must exist before initObservers subscribes to it.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AppsViewModel::class.java)
        adapter = AppAdapter(this, 5)

        initUI()
        initObservers()
    }

    private fun initUI() {

        tvTitle.setText(R.string.lock_app_title)

        ivBack.setOnClickListener {
            onBackPressed()
        }

        // The selection is saved before any permission check, so the stored locked set is kept
        // even if the user stops at a settings screen. If both permissions hold, the create screen
        // opens. If usage access is missing, its screen opens first; otherwise the overlay screen
        // opens.
        btnBlock.setOnClickListener {
            keyStorage.setAppsLocked(adapter.apps.filter {
                it.state == SELECTED
            }.map {
                it.packageName
            }.toSet())
            if (SystemUtils.isStatAccessPermissionSet(this) && SystemUtils.canAndNeedDrawOverlays(this)) {
                launchCreate()
            } else if (!SystemUtils.isStatAccessPermissionSet(this)) {
                launchAccessUsage()
            } else {
                launchAccessOverlay()
            }
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun launchAccessUsage() {
        startActivityForResult(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), RC_USAGE_STATE)
    }

    private fun launchAccessOverlay() {
        // The overlay settings screen is only launched on API 23 and above; on older versions this
        // method launches nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                ), RC_OVERLAY
            )
        }
    }

    private fun initObservers() {
        viewModel.getAppsLiveData(true).observe(this, Observer {
            // Recommended-to-lock apps first, then by name
            val apps = it.sortedWith(compareBy({ app -> !app.isRecommendLock }, { app -> app.name }))
            // Each recommended app is marked SELECTED and counted. For example, 3 recommended apps
            // out of 10 gives a count of 3 in the label and on the button, and the button is
            // enabled. With an empty list the adapter is not updated, the count stays 0 and the
            // button is disabled.
            var countRisk = 0
            if (apps.isNotEmpty()) {
                apps.forEach {
                    if (it.isRecommendLock) {
                        it.state = SELECTED
                        countRisk++
                    }
                }
                adapter.changeDataSet(apps)
            }
            tvCount.text = getString(R.string.lock_app_contain_risk).format(countRisk)
            btnBlock.text = getString(R.string.lock_app_block).format(countRisk)
            btnBlock.isClickable = countRisk != 0
            btnBlock.isEnabled = countRisk != 0
            clContent.visibility = View.VISIBLE
            btnBlock.visibility = View.VISIBLE
        })
    }

    override fun onAppClick(app: App) {
        super.onAppClick(app)
    }

    /**
     * The count comes from the adapter's current selection, so clearing every selection disables
     * the button.
     */
    override fun onStateAllChange(state: Int) {
        val count = adapter.selectedCount
        btnBlock.text = getString(R.string.lock_app_block).format(count)

        btnBlock.isClickable = count != 0
        btnBlock.isEnabled = count != 0
    }

    override fun onEditModeEnabled() {
        super.onEditModeEnabled()
    }

    /**
     * The result code is ignored and both permissions are checked again. If usage access was just
     * granted, the overlay screen follows; if the overlay check now passes, the usage screen
     * follows.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (SystemUtils.isStatAccessPermissionSet(this) && SystemUtils.canAndNeedDrawOverlays(this)) {
            launchCreate()
        } else {
            if (requestCode == RC_USAGE_STATE && SystemUtils.isStatAccessPermissionSet(this)) {
                launchAccessOverlay()
            }
            if (requestCode == RC_OVERLAY && SystemUtils.canAndNeedDrawOverlays(this)) {
                launchAccessUsage()
            }
        }
    }

    private fun launchCreate() {
        // finish removes this screen, so going back from the create screen does not return here.
        startActivity(LockAppCreateActivity.makeIntent(this, LockAppCreateActivity.CREATE, true))
        finish()
    }

    override fun getTitleForMetric() = "Блокировщик - старт"

    override fun onFooterClick() {
        super.onFooterClick()
    }
}
