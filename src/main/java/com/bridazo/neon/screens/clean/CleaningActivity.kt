/*
 * Shows the freed size counting down while a looping video plays, then moves on to the finish
 * screen. The size comes in as an intent extra built by makeIntent. A single-thread scheduler
 * ticks at a fixed rate and posts each tick to the main-thread handler, where updateProgress
 * lowers percent by one and redraws the number and its unit. When percent reaches 0 the schedule
 * is cancelled and launchNext opens FinishActivity, or waits for onResume if the activity is not
 * in the foreground. onDestroy cancels the schedule and shuts the scheduler down, and after that
 * runUpdate schedules nothing.
 */
package com.bridazo.neon.screens.clean

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.utils.MemoryUtils
import com.bridazo.neon.view.TextureVideoView
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class CleaningActivity : BaseActivity() {

    /**
     * Handles only the timing; every tick is posted to handler, so the views are touched on the
     * thread that built the activity, not on this scheduler's thread.
     */
    private val executorService = Executors.newSingleThreadScheduledExecutor()
    private var schedule: ScheduledFuture<*>? = null
    private val updateProgressTask = object : Runnable {
        override fun run() {
            updateProgress()
        }
    }
    private val handler = Handler()
    /**
     * Counts down from 100 to 0, one step per tick; 0 is the end state, and updateProgress ignores
     * any tick that arrives after it.
     */
    private var percent = 100
    private var size = 0L

    /**
     * isResume follows onResume and onPause; isNeedLaunchNext holds a launch that was asked for
     * while paused, so onResume can carry it out.
     */
    private var isResume = false
    private var isNeedLaunchNext = false

    override fun onCreate(savedInstanceState: Bundle?) {
        (this.applicationContext as MyApp).component.inject(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cleaning)
        setNeedLaunchMainIfRoot(true)

        // A missing extra gives 0, so the countdown still runs its 100 ticks and launches next,
        // but shows 0 the whole time.
        size = intent.getLongExtra(KEY_SIZE, 0)

        initUI()
    }

    private fun initUI() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.setText(R.string.clean_title)

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnClickListener {
            onBackPressed()
        }

        val tvv = findViewById<TextureVideoView>(R.id.tvv)
        tvv.setScaleType(TextureVideoView.ScaleType.DEFAULT)
        val uri = Uri.parse("android.resource://${packageName}/raw/circles2")
        tvv.setDataSource(uri)

        runUpdate()
    }

    override fun onResume() {
        super.onResume()
        val tvv = findViewById<TextureVideoView>(R.id.tvv)
        tvv.play()
        isResume = true

        // Clearing the flag before launchNext means a deferred launch runs once, even if onResume
        // is called again.
        if (isNeedLaunchNext) {
            isNeedLaunchNext = false
            launchNext()
        }
    }

    override fun onPause() {
        super.onPause()
        val tvv = findViewById<TextureVideoView>(R.id.tvv)
        tvv.pause()
        isResume = false
    }

    override fun onStop() {
        super.onStop()
        val tvv = findViewById<TextureVideoView>(R.id.tvv)
        tvv.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopUpdate()
        executorService.shutdown()
    }

    private fun runUpdate() {
        stopUpdate()
        // Scheduling on a shut-down executor throws RejectedExecutionException, so this check
        // makes a call after onDestroy do nothing.
        if (!executorService.isShutdown) {
            // The period is picked once per call, from 50 to 100 ms, so the 100 ticks take about 5
            // to 10 seconds after the first 100 ms delay.
            schedule = executorService.scheduleAtFixedRate({
                handler.post(updateProgressTask)
            }, 100, (50..100).random().toLong(), TimeUnit.MILLISECONDS)
        }
    }

    private fun stopUpdate() {
        // cancel(false) lets a running tick finish, so one already posted to handler can still run
        // afterwards; updateProgress passes over such a tick.
        schedule?.cancel(false)
    }

    private fun launchNext() {
        if (isResume) {
            // The size goes on as a decimal string of the raw byte count, not the readable text
            // shown here.
            startActivity(FinishActivity.makeIntent(this, CLEAN, size.toString()))
            finish()
        } else {
            isNeedLaunchNext = true
        }
    }

    private fun updateProgress() {
        if (percent == 0) return
        percent--
        val humanSize = MemoryUtils.humanReadableByteCount((size / 100 * percent), true)
        // Expects a number and a unit separated by a space; the first part goes to tvSize and the
        // second to tvMeasure.
        val array = humanSize.split(" ")
        val tvSize = findViewById<TextView>(R.id.tvSize)
        tvSize.setText(array[0])
        val tvMeasure = findViewById<TextView>(R.id.tvMeasure)
        tvMeasure.setText(array[1])
        if (percent == 0) {
            stopUpdate()
            launchNext()
        }
    }

    override fun getTitleForMetric(): String {
        return "Клинер - очистка"
    }

    companion object {
        const val KEY_SIZE = "size"

        fun makeIntent(activity: Activity, size: Long) : Intent {
            val intent = Intent(activity, CleaningActivity::class.java)
            intent.putExtra(KEY_SIZE, size)
            return intent
        }
    }
}
