/*
 * Ensures the app has usage-stats access before opening the boost or battery scan. The scan is
 * chosen by the type extra: BOOST opens BoostScanActivity and any other value opens
 * BatteryScanActivity. If access is already granted in onCreate, the scan opens at once with no
 * layout. Otherwise it shows a screen whose button opens the system usage-access settings. Access
 * is checked again in onResume, so returning from settings with it granted moves on.
 */
package com.bridazo.neon.screens.up

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.neon.R
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.screens.battery.BatteryScanActivity
import com.bridazo.neon.screens.boost.BoostScanActivity
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.SystemUtils

class UsagePermissionActivity : BaseActivity() {

    /**
     * This defaults to BOOST when the intent carries no extra.
     */
    private var type: Int = BOOST

    companion object {

        private const val KEY_TYPE = "type"
        fun makeIntent(activity: Activity, type: Int): Intent {
            val intent = Intent(activity, UsagePermissionActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        type = intent.getIntExtra(KEY_TYPE, type)
        when {
            SystemUtils.isStatAccessPermissionSet(this) -> launchNext()
            else -> {
                setContentView(R.layout.activity_usage_permission)
                initUI()
            }
        }
    }

    /**
     * This is needed because onCreate and onResume both call launchNext when access is already
     * granted. Without it, two scan activities would start.
     */
    private var isLaunched = false

    override fun onResume() {
        super.onResume()
        when {
            SystemUtils.isStatAccessPermissionSet(this) -> launchNext()
        }
    }

    private fun launchNext() {
        if (!isLaunched) {
            isLaunched = true
            when (type) {
                BOOST -> startActivity(Intent(this, BoostScanActivity::class.java))
                else -> startActivity(Intent(this, BatteryScanActivity::class.java))
            }
            finish()
        }
    }

    override fun getTitleForMetric(): String {
        return "Разрешение USAGE_STATE"
    }

    private fun initUI() {

        when (type) {
            BOOST -> findViewById<TextView>(R.id.tvTitle).setText(R.string.boost_title)
            else -> findViewById<TextView>(R.id.tvTitle).setText(R.string.battery_title)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.btnGrant).setOnClickListener {
            // Nothing is awaited here; the check on returning happens in onResume.
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
    }
}
