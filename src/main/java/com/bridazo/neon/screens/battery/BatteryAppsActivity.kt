/*
 * Shows the apps handed over by the scan screen in a three-column grid and sends a chosen subset
 * to BoostCloseActivity in BATTERY mode. makeIntent puts the list into a parcelable extra under
 * KEY_APPS. onCreate reads it back and gives it to an AppAdapter with SELECTED as the starting
 * state, then initUI wires up the views. The adapter calls back into onStateAllChange, and the
 * save handler reads adapter.apps, so selections changed in the grid reach the next screen.
 */
package com.bridazo.neon.screens.battery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.BATTERY
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.screens.boost.BoostCloseActivity
import com.bridazo.neon.screens.common.AppAdapter
import com.bridazo.neon.screens.common.BaseActivity

class BatteryAppsActivity : BaseActivity(), AppAdapter.OnItemClick {

  private lateinit var apps: ArrayList<App>
  private lateinit var adapter: AppAdapter

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_battery_apps)

    // The !! throws if the activity was started without the KEY_APPS extra, so it has to be
    // launched through makeIntent.
    apps = intent.getParcelableArrayListExtra<App>(KEY_APPS)!!
    adapter = AppAdapter(this, 2).apply {
      changeDataSet(this@BatteryAppsActivity.apps, SELECTED)
    }
    initUI()
  }

  private fun initUI() {
    findViewById<TextView>(R.id.tvTitle).setText(R.string.battery_title)

    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
      onBackPressed()
    }

    findViewById<Button>(R.id.btnSave).setOnClickListener {
      // only the apps left in the selected state are passed on
      val selectedApps = ArrayList(adapter.apps.filter { it.state == SELECTED })
      startActivity(BoostCloseActivity.makeIntent(this, selectedApps, BATTERY))
      finish()
    }

    // The count is the size of the list as received, not how many apps are still selected.
    findViewById<TextView>(R.id.tvCountApps).text = String.format(getString(R.string.boost_running_bg), apps.size)

    findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(this, 3)
    findViewById<RecyclerView>(R.id.rv).adapter = adapter
  }

  override fun onStateAllChange(state: Int) {
    // The save button is turned off only while the adapter reports NOT_SELECTED; any other
    // reported state turns it back on.
    findViewById<Button>(R.id.btnSave).isEnabled = state != NOT_SELECTED
    findViewById<Button>(R.id.btnSave).isClickable = state != NOT_SELECTED
  }

  override fun getTitleForMetric(): String {
    return "Батарея - список"
  }

  companion object {
    private const val KEY_APPS = "apps"

    fun makeIntent(activity: Activity, apps: ArrayList<App>): Intent {
      return Intent(activity, BatteryAppsActivity::class.java).apply {
        putExtra(KEY_APPS, apps)
      }
    }
  }
}
