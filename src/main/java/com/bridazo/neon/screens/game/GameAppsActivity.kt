/*
 * Lists installed apps not yet added as games and saves the ones the user selects. The view
 * model's LiveData feeds the list into AppAdapter, and the adapter reports its overall selection
 * through onStateAllChange, which enables or disables the Add button. Pressing Add writes the
 * selected apps through the repository and closes the screen.
 */
package com.bridazo.neon.screens.game

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.screens.common.AppAdapter
import com.bridazo.neon.screens.common.BaseActivity
import kotlinx.android.synthetic.main.activity_game_apps.*
import javax.inject.Inject

class GameAppsActivity : BaseActivity(), AppAdapter.OnItemClick {

    private lateinit var viewModel: GameAppsViewModel

    private lateinit var adapter: AppAdapter

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var repository: DataRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_apps)
        // The injected factory supplies the view model with its repository, and the provider keeps
        // the same instance across configuration changes.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(GameAppsViewModel::class.java)
        // The adapter must exist before initUI, which attaches it to the list and whose Add
        // handler reads its apps.
        adapter = AppAdapter(this, 0)
        initUI()
        initObservers()
    }

    private fun initUI() {
        tvTitle.setText(R.string.game_add_game)
        ivBack.setOnClickListener { onBackPressed() }
        btnAdd.setOnClickListener {
            // Save only the apps whose state is 1 (selected)
            repository.insertAppGameItems(adapter.apps.filter { it.state == SELECTED })
            finish()
        }

        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun initObservers() {
        // Reading appsLiveData for the first time starts the repository load, and the observer
        // follows this activity's lifecycle.
        viewModel.appsLiveData!!.observe(this, Observer<List<App>> { apps ->
            if (apps.isEmpty()) {
                tvEmpty.visibility = View.VISIBLE
            } else {
                llContent.visibility = View.VISIBLE
                adapter.changeDataSet(apps)
            }
        })
    }

    override fun onStateAllChange(state: Int) {
        // Add stays disabled only while the adapter reports NOT_SELECTED.
        btnAdd.isEnabled = state != NOT_SELECTED
    }

    override fun getTitleForMetric(): String {
        return "Игры - список"
    }
}
