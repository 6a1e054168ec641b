/*
 * Shows a scan screen with a looping video and a counter from 0 to 100, then moves on to the app
 * list or straight to the finish screen. A single-thread scheduled executor ticks, and each tick
 * is posted to the main handler, where updateProgress advances the counter. Meanwhile the view
 * model's LiveData fills the apps list, and whatever it holds when the counter reaches 100 decides
 * the next screen. If the key storage says no scan is needed, the screen forwards to the finish
 * screen at once with a count of "0".
 */
package com.bridazo.neon.screens.boost

import android.net.Uri
import android.os.Bundle
import android.os.Handler

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.view.TextureVideoView

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_boost_scan.*

class BoostScanActivity : BaseActivity() {

    private lateinit var viewModel: BoostAppsViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var keyStorage: KeyStorage

    // The executor only provides timing; the UI work is posted to the handler because views may
    // only change on the main thread.
    private val executorService = Executors.newSingleThreadScheduledExecutor()
    private var schedule: ScheduledFuture<*>? = null
    private val updateProgressTask: Runnable = Runnable { updateProgress() }
    private val handler = Handler()
    private var percent = 0

    // Set when the counter reaches 100 while the screen is paused; onResume then does the
    // navigation it missed.
    private var isNeedLaunchNext = false

    private var isResume = false

    private var apps = ArrayList<App>()

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        if (keyStorage.isNeedScanRam()) {
            setContentView(R.layout.activity_boost_scan)
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(BoostAppsViewModel::class.java)
            initUI()
            initObservers()
        } else {
            startActivity(FinishActivity.makeIntent(this, BOOST, "0"))
            finish()
        }
    }

    private fun initUI() {
        tvTitle.setText(R.string.boost_title)
        ivBack.setOnClickListener { onBackPressed() }
        tvv.setScaleType(TextureVideoView.ScaleType.DEFAULT)
        tvv.setDataSource(Uri.parse("android.resource://" + packageName + "/raw/circles"))
        runUpdate()
    }

    private fun initObservers() {
        // Replaces the list's contents on each emission, so launchNext sees only the latest
        // result.
        viewModel.getAppsLiveData().observe(this, Observer {
            apps.clear()
            apps.addAll(it)
        })
    }

    override fun onResume() {
        super.onResume()
        tvv.play()
        isResume = true
        if (isNeedLaunchNext) {
            isNeedLaunchNext = false
            launchNext()
        }
    }

    override fun onPause() {
        super.onPause()
        tvv.pause()
        isResume = false
    }

    override fun onStop() {
        super.onStop()
        tvv.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopUpdate()
        // After shutdown, runUpdate schedules nothing, because of its isShutdown check.
        executorService.shutdown()
    }

    private fun runUpdate() {
        stopUpdate()
        if (!executorService.isShutdown) {
            // The first tick comes after 100 ms, and the period is picked once in 70..100 ms. At
            // 80 ms, for example, the 100 ticks take about 8 s.
            schedule = executorService.scheduleAtFixedRate(
                {
                    handler.post(updateProgressTask)
                },
                100,
                LongRange(70, 100).random(),
                TimeUnit.MILLISECONDS
            )
        }
    }

    private fun stopUpdate() {
        // cancel(false) lets a tick that is already running finish; ticks already posted to the
        // handler are not removed.
        schedule?.cancel(false)
    }

    private fun launchNext() {
        if (isResume) {
            // An empty list, including one the LiveData has not filled yet, skips the app list and
            // reports "0" closed apps.
            if (apps.size == 0) {
                startActivity(
                    FinishActivity.makeIntent(
                        this, BOOST, "0"
                    )
                )
            } else {
                startActivity(BoostAppsActivity.makeIntent(this, apps))
            }
            finish()
        } else {
            isNeedLaunchNext = true
        }
    }

    private fun updateProgress() {
        percent++
        tvSize2.text = percent.toString()
        // The equality test fires once. A tick posted before the cancel raises the counter to 101
        // and does not call launchNext again.
        if (percent == 100) {
            stopUpdate()
            launchNext()
        }
    }

    override fun getTitleForMetric(): String = "Буст - скан"

}
