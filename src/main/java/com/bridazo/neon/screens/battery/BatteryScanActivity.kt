/*
 * Plays a timed battery scan animation, then opens either the app list or the finish screen. If
 * keyStorage.isNeedScanRam() is false, onCreate skips the scan and goes straight to FinishActivity
 * with BATTERY and "0". Otherwise a ValueAnimator moves the progress bar and its label from 0 to
 * 100 over a random duration. Meanwhile the LiveData from BoostAppsViewModel fills the apps field.
 * When the animation reaches 100, launchNext picks the next screen from whatever apps have arrived
 * by then. The isResume and isNeedLaunchNext flags hold that step back until onResume if the
 * screen is not in front.
 */
package com.bridazo.neon.screens.battery

import android.animation.ValueAnimator
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.BATTERY
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.boost.BoostAppsViewModel
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.view.TextureVideoView

import javax.inject.Inject

class BatteryScanActivity : BaseActivity() {

  @Inject
  lateinit var viewModelFactory: ViewModelProvider.Factory
  @Inject
  lateinit var keyStorage: KeyStorage

  private lateinit var viewModel: BoostAppsViewModel
  private var apps: ArrayList<App> = arrayListOf()
  private var isNeedLaunchNext = false
  private var isResume = false
  private var valueAnimator: ValueAnimator? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    (applicationContext as MyApp).component.inject(this)
    super.onCreate(savedInstanceState)

    if (keyStorage.isNeedScanRam()) {
      setContentView(R.layout.activity_scan)
      viewModel = ViewModelProviders.of(this, viewModelFactory).get(BoostAppsViewModel::class.java)
      initUI()
      initObservers()

    } else {
      startActivity(FinishActivity.makeIntent(this, BATTERY, 0.toString()))
      finish()
    }
  }

  private fun initUI() {
    findViewById<TextView>(R.id.tvTitle).setText(R.string.battery_title)

    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
      onBackPressed()
    }

    findViewById<TextView>(R.id.tvStatus).setText(R.string.battery_scan)

    findViewById<TextureVideoView>(R.id.tvv).scaleType = TextureVideoView.ScaleType.DEFAULT
    findViewById<TextureVideoView>(R.id.tvv).setDataSource(Uri.parse("android.resource://$packageName/raw/battery"))

    valueAnimator = ValueAnimator.ofInt(0, 100).apply {

      addUpdateListener {
        val percent = it.animatedValue as Int
        findViewById<ProgressBar>(R.id.pb).progress = percent
        findViewById<TextView>(R.id.tvSize2).text = "$percent%"
        val params = findViewById<TextView>(R.id.tvSize2).layoutParams as ConstraintLayout.LayoutParams
        // The bias runs from 0.0 to 1.0, so the percent label slides along with the bar; at 40%
        // the bias is 0.4.
        params.horizontalBias = (percent * 0.01).toFloat()
        findViewById<TextView>(R.id.tvSize2).layoutParams = params

        // The animator's end value is 100, so this triggers the transition once the scan animation
        // has run its course.
        if (percent == 100) launchNext()
      }
      // The duration is drawn from the inclusive range of 5000 to 10000 milliseconds each time the
      // screen is created.
      duration = (5000L..10000L).random()
    }
    valueAnimator?.start()
  }

  private fun initObservers() {
    viewModel.getAppsLiveData().observe(this, Observer { items ->
      apps.clear()
      apps.addAll(items)
    })
  }

  override fun onResume() {
    super.onResume()

    findViewById<TextureVideoView>(R.id.tvv).play()
    isResume = true
    // Picks up a launchNext that fired while the screen was paused; the flag is cleared first so
    // the transition is handled once.
    if (isNeedLaunchNext) {
      isNeedLaunchNext = false
      launchNext()
    }
  }

  override fun onPause() {
    super.onPause()

    findViewById<TextureVideoView>(R.id.tvv).pause()
    isResume = false
  }

  override fun onStop() {
    super.onStop()

    findViewById<TextureVideoView>(R.id.tvv).stop()
  }

  override fun onDestroy() {
    super.onDestroy()
    // A scan left early stops its animation with the screen.
    valueAnimator?.cancel()
  }

  // defers the transition until the activity is resumed
  private fun launchNext() {
    if (isResume) {
      // An empty list leads to FinishActivity with "0" instead of an empty grid. This also happens
      // when the LiveData has not emitted yet, because apps starts empty.
      if (apps.size == 0) startActivity(FinishActivity.makeIntent(this, BATTERY, 0.toString()))
      else startActivity(BatteryAppsActivity.makeIntent(this, apps))
      finish()
    } else {
      isNeedLaunchNext = true
    }
  }

  override fun getTitleForMetric(): String {
    return "Батарея - скан"
  }
}
