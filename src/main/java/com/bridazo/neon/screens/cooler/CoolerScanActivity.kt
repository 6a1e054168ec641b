/*
 * Runs a CPU cooler scan screen. A raw video plays while a progress bar and a sliding percent
 * label animate from 0 to 100 over a random 5 to 10 seconds. At 100 the screen opens
 * FinishActivity with the COOLER type and the temperature last received from the
 * GameBoosterViewModel LiveData. Navigation happens only while the activity is resumed: reaching
 * the end in the background sets a flag, and onResume consumes that flag to navigate then.
 */
package com.bridazo.neon.screens.cooler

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
import com.bridazo.neon.model.COOLER
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.screens.game.GameBoosterViewModel
import com.bridazo.neon.view.TextureVideoView
import javax.inject.Inject

class CoolerScanActivity : BaseActivity() {

    private var isResume: Boolean = false
    private var isNeedLaunchNext: Boolean = false
    /**
     * Kept when the LiveData has not emitted before the scan ends. It is sent truncated by toInt,
     * so 36.7 becomes "36".
     */
    private var currentTemperature: Float = 36f

    @Inject lateinit var keyStorage: KeyStorage
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: GameBoosterViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(GameBoosterViewModel::class.java)
        initUI()
        viewModel.getTempCpuLiveData().observe(this, Observer {
            currentTemperature = it
        })
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.cooler_title)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tvStatus).setText(R.string.cooler_checking)
        findViewById<TextureVideoView>(R.id.tvv).scaleType = TextureVideoView.ScaleType.DEFAULT
        // Points at the raw resource named cpu inside this app's own package.
        val uri = Uri.parse("android.resource://$packageName/raw/cpu")
        findViewById<TextureVideoView>(R.id.tvv).setDataSource(uri)
        val animator = ValueAnimator.ofInt(0, 100).apply {
            addUpdateListener {
                val newValue = it.animatedValue as Int
                findViewById<ProgressBar>(R.id.pb).progress = newValue
                findViewById<TextView>(R.id.tvSize2).text = "$newValue%"
                val params = findViewById<TextView>(R.id.tvSize2)
                        .layoutParams as ConstraintLayout.LayoutParams
                // Moves the label together with the bar: a bias of 0 sits at the left, 0.5 is
                // centred at 50% and 1.0 is at the right edge at 100%.
                params.horizontalBias = (newValue * 0.01).toFloat()
                findViewById<TextView>(R.id.tvSize2).layoutParams = params
                // Triggers once the animated value reaches its end value of 100.
                if (newValue == 100) {
                    launchNext()
                }
            }
            // Picks a random duration from the inclusive range, so each scan lasts anywhere from
            // 5000 to 10000 ms.
            duration = (5_000L..10_000L).random()
            start()
        }

    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureVideoView>(R.id.tvv)?.play()
        isResume = true
        if (isNeedLaunchNext) {
            // The flag is cleared before launching, so a later resume cannot navigate a second
            // time.
            isNeedLaunchNext = false
            launchNext()
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureVideoView>(R.id.tvv)?.pause()
        isResume = false
    }

    override fun onStop() {
        super.onStop()
        findViewById<TextureVideoView>(R.id.tvv)?.stop()
    }

    private fun launchNext() {
        // Starting the next screen while paused is avoided; the request is deferred to onResume
        // instead.
        if (isResume) {
            startActivity(FinishActivity.makeIntent(this, COOLER, currentTemperature.toInt().toString()))
            finish()
        } else {
            isNeedLaunchNext = true
        }
    }

    override fun getTitleForMetric() = "Кулер"
}
