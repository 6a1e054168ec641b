/*
 * Lets the user pick a region and stores the choice in KeyStorage, either a whole country or one
 * server within it. The view model loads the countries, and each delivery replaces the expandable
 * list's adapter and expands every group. The adapter reports back through ExpandableListener: a
 * tap on a group header toggles its expansion, and an item tap makes a choice. A server choice is
 * saved only inside the reward callback of the app's adHelper, while a country choice is saved at
 * once. The result stays RESULT_CANCELED unless a choice is saved.
 */
package com.bridazo.neon.screens.region

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.proxy.Country
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.ad.RewardCallback
import javax.inject.Inject

class RegionActivity : BaseActivity(), ExpandableAdapter.ExpandableListener {

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var keyStorage: KeyStorage

    lateinit var viewModel: RegionViewModel

    /**
     * This holds the last list delivered by the view model; clickItem and clearSelected read it,
     * so they rely on onChanged having run first.
     */
    lateinit var countries: List<Country>

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_region)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(RegionViewModel::class.java)

        viewModel.countriesLiveData.observe(this, object : Observer<List<Country>>{
            override fun onChanged(countries: List<Country>?) {
                this@RegionActivity.countries = countries!!
                // A fresh adapter is built for each delivery, with the activity passed both as the
                // context and as the listener.
                findViewById<ExpandableListView>(R.id.elv).setAdapter(ExpandableAdapter(this@RegionActivity, this@RegionActivity, countries))
                // Opens every group so the servers show at once; for three countries, groups 0, 1
                // and 2 are expanded.
                for (i in 0 until  countries.size) {
                    findViewById<ExpandableListView>(R.id.elv).expandGroup(i)
                }
            }
        })

        // load runs on every onCreate, so a recreated activity fetches the countries again even
        // when the ViewModel is kept.
        viewModel.load()

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
        findViewById<TextView>(R.id.tvTitle).setText(R.string.region_select)

        // This default lets backing out report a cancellation to the caller.
        setResult(Activity.RESULT_CANCELED)

        // Start loading the rewarded ad when the helper reports status 2
        if ((applicationContext as MyApp).adHelper.rewardStatus == 2) {
            (applicationContext as MyApp).initReward()
        }
    }

    /**
     * The adapter passes the group's current state, so an open group is collapsed and a closed one
     * is expanded.
     */
    override fun expandGroupEvent(groupPosition: Int, isExpanded: Boolean) {
        if (isExpanded) {
            findViewById<ExpandableListView>(R.id.elv).collapseGroup(groupPosition)
        } else {
            findViewById<ExpandableListView>(R.id.elv).expandGroup(groupPosition)
        }
    }

    override fun clickItem(groupPosition: Int, childPosition: Int, isSelected: Boolean) {
        // A childPosition of -1 is handled as a choice of the whole country rather than one of its
        // servers.
        if (childPosition != -1) {
            if (!(applicationContext as MyApp).adHelper.showReward(this, object : RewardCallback {
                    override fun onReward() {
                        // All flags are cleared before one is set, so exactly one server ends up
                        // marked as selected.
                        clearSelected()
                        countries[groupPosition].servers[childPosition].isSelected = true
                        keyStorage.country = countries[groupPosition]
                        keyStorage.server = countries[groupPosition].servers[childPosition]
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })) {
                // When showReward returns false, only this toast appears and nothing is stored and
                // the activity stays open.
                Toast.makeText(this, R.string.region_ad_loading, Toast.LENGTH_SHORT).show()
            }
        } else {
            clearSelected()
            countries[groupPosition].isSelected = true
            // The stored server is cleared so the saved state means the whole country; group 1
            // with child -1 stores countries[1] and a null server.
            keyStorage.server = null
            keyStorage.country = countries[groupPosition]
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private fun clearSelected() {
        for (country in countries) {
            country.isSelected = false
            for (server in country.servers) {
                server.isSelected = false
            }
        }
    }

    override fun getTitleForMetric() = "Регионы"

}
