/*
 * Shows the apps passed in by the caller as a selectable list, with the share of internal storage
 * in use shown above it. All apps start selected. The header checkbox selects or clears every row
 * through AppAdapter, and the adapter's OnItemClick callback reports the combined state back
 * through onStateAllChange, which updates the checkbox icon and enables or disables the block
 * button. The button passes only the selected apps to BoostCloseActivity and closes this screen.
 */
package com.bridazo.neon.screens.boost

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.model.SELECTED_NOT_ALL
import com.bridazo.neon.screens.common.AppAdapter
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.MemoryUtils

class BoostAppsActivity : BaseActivity(), AppAdapter.OnItemClick {

    private var state = SELECTED
    private lateinit var apps:ArrayList<App>
    private lateinit var adapter:AppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boost_apps)

        // The list must be present; makeIntent always supplies it, and a missing extra throws
        // here.
        apps = intent.getParcelableArrayListExtra(KEY_APPS)!!
        adapter = AppAdapter(this, 0)
        adapter.changeDataSet(apps, state)

        initUI()
    }

    private fun initUI(){
        val total = MemoryUtils.getTotalInternalMemorySize()
        val available = MemoryUtils.getAvailableInternalMemorySize()
        // Used share as a percentage: for example, a total of 64 GB with 16 GB available gives 48
        // / 64 * 100 = 75.0.
        val usedPercent = (total-available).toDouble()/total*100

        findViewById<TextView>(R.id.tvSize2).text = MemoryUtils.formatOneDecimal(usedPercent)

        // toggles between all selected (1) and none selected (2)
        findViewById<ImageView>(R.id.ivCheckbox).setOnClickListener {
            // Any state other than SELECTED, including a partial selection, switches to selecting
            // all.
            if(state==SELECTED)
                onStateAllChange(NOT_SELECTED)
            else
                onStateAllChange(SELECTED)

            // onStateAllChange has already stored the new state, so the adapter receives the
            // updated value.
            adapter.changeState(state)
        }

        findViewById<Button>(R.id.btnBlock).setOnClickListener {
            val list = adapter.apps.filter { it.state == SELECTED }
            startActivity(BoostCloseActivity.makeIntent(this, list as ArrayList<App>, BOOST))
            finish()
        }

        findViewById<TextView>(R.id.tvCountApps).text = String.format(getString(R.string.boost_running_bg), apps.size)

        findViewById<RecyclerView>(R.id.rv).run {

            layoutManager = LinearLayoutManager(this@BoostAppsActivity)
            adapter = this@BoostAppsActivity.adapter
        }

    }


    override fun onStateAllChange(state: Int) {
        this.state = state
        // With nothing selected, the block button is disabled, so it cannot be pressed while no
        // selection is reported.
        findViewById<Button>(R.id.btnBlock).isEnabled = state != NOT_SELECTED
        findViewById<Button>(R.id.btnBlock).isClickable = state != NOT_SELECTED

        when(state){
            SELECTED->findViewById<ImageView>(R.id.ivCheckbox).setImageResource(R.drawable.checkbox)
            SELECTED_NOT_ALL-> findViewById<ImageView>(R.id.ivCheckbox).setImageResource(R.drawable.checkbox_selected_not_all)
            else->findViewById<ImageView>(R.id.ivCheckbox).setImageResource(R.drawable.circle_gray)
        }
    }

    companion object {
        private const val KEY_APPS = "apps"

        fun makeIntent(activity: Activity, apps:ArrayList<App>):Intent{
            return Intent(activity, BoostAppsActivity::class.java).apply { putExtra(KEY_APPS, apps) }
        }
    }

    /**
     * Fixed label reported for this screen.
     */
    override fun getTitleForMetric(): String {
        return "Буст - список"
    }
}
