/*
 * Displays the apps delivered by the view model, marks those already stored as locked, and keeps a
 * coloured count of protected apps in a header line. Injection in onCreate must come before the
 * view model and adapter are built, since both use injected objects. Live data fills the adapter,
 * and each item click recounts and sends a broadcast. A flag shared through ApplicationObserver is
 * cleared on create and, if set again, opens the login screen on resume.
 */
package com.bridazo.neon.screens.lock_app

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.AppsViewModel
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.LockAppHelper

import kotlinx.android.synthetic.main.activity_lock_app_list.*

import javax.inject.Inject

class LockAppListActivity : BaseActivity(), LockAppAdapter.OnItemClick {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var keyStorage: KeyStorage

    @Inject
    lateinit var repository: DataRepository

    private lateinit var viewModel: AppsViewModel
    private lateinit var adapter: LockAppAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_app_list)
        setReopenEnabled(false)
        // Clearing the flag here means only a change made after this screen opened triggers the
        // redirect in onResume.
        ApplicationObserver.IS_NEED_SHOW_EXTRA = false

        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(AppsViewModel::class.java)
        adapter = LockAppAdapter(keyStorage, this)
        initUI()
        initObservers()
    }

    private fun initUI() {
        tvTitle.setText(R.string.lock_app_title)
        ivBack.setOnClickListener { onBackPressed() }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun initObservers() {
        viewModel.getAppsLiveData(true)
            .observe(this, Observer { apps ->
                keyStorage.getAppsLocked()?.let {
                    apps.forEach { app ->
                        if (it.contains(app.packageName))
                            app.state = SELECTED
                    }
                }
                adapter.changeDataSet(apps)
                // The spinner gives way to the list once the first data arrives.
                progressBar.visibility = View.GONE
                llApps.visibility = View.VISIBLE
                updateCount()

            })
    }

    private fun updateCount() {
        val selected = adapter.countSelected

        val builder = SpannableStringBuilder()
        builder.append(getString(R.string.lock_app_under_prot)).append(" ")
        // Records where the count text starts so only it is coloured; if the prefix plus space is
        // 10 characters, the span runs from 10 to the end.
        val countStart = builder.length
        val countApps =
            String.format(getString(R.string.lock_app_app), selected)
        builder.append(countApps)
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.lazur)),
            countStart,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTotal.text = builder
    }

    override fun onResume() {
        super.onResume()
        if (ApplicationObserver.IS_NEED_SHOW_EXTRA) {
            // Reset before starting so coming back here does not open the login screen again.
            ApplicationObserver.IS_NEED_SHOW_EXTRA = false
            startActivity(LockAppCreateActivity.makeIntent(this, LockAppCreateActivity.LOGIN, false))
        }
    }

    override fun onItemClick() {
        // Every click recounts from the adapter and then sends the CHANGE_PREF broadcast.
        updateCount()
        sendBroadcast(Intent(LockAppHelper.CHANGE_PREF))
    }

    override fun getTitleForMetric(): String = "Блокировщик - список"
}
