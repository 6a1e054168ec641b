/*
 * Shows a full-screen, non-cancellable loading dialog that can host a native ad. The mode number
 * comes from KeyStorage in onCreate. Mode 1 reveals the top close button once an ad is populated.
 * Mode 2 hides that button and runs a one-second countdown whose end reveals a second close
 * button. The countdown runs only while the dialog is resumed: onPause cancels it and onResume
 * restarts it from the remaining time kept in millisUntilFinish. The held ad is destroyed in
 * onDestroy.
 */
package com.bridazo.neon.screens.connecting

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.nativead.NativeAd
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.utils.ad.AdHelper
import javax.inject.Inject

class ConnectingDialog : DialogFragment() {

    /**
     * Set only after an ad has been populated, so onResume restarts the countdown only when there
     * is an ad on screen.
     */
    private var isNativeShowed: Boolean = false
    private var isResume: Boolean = false
    private var timer: Timer? = null
    @Inject
    lateinit var keyStorage: KeyStorage
    private var number: Long = 1
    /**
     * Holds the time left on the countdown and is updated on every tick, so a restarted Timer
     * continues where the cancelled one stopped. For example, pausing at 3400 ms makes the next
     * resume start a 3400 ms Timer.
     */
    private var millisUntilFinish = TIMER_TIME
    private var nativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullDialog)
        number = keyStorage.getNumberSplashAd()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_loading, null)
        isCancelable = false
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {dismiss()}
        requireView().findViewById<ImageView>(R.id.ivClose2).setOnClickListener {dismiss()}
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        if (isNativeShowed) {
            showTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        timer?.cancel()
    }

    private fun showTimer() {
        // Only mode 2 counts down. Any earlier timer is cancelled first so that two timers never
        // write the same fields.
        if (number == NUMBER_CLOSE_TIMER) {
            timer?.cancel()
            timer = Timer(millisUntilFinish, TIMER_INTERVAL)
            timer!!.start()
        }
    }


    fun initNative(nativeAd: NativeAd) {
        // requireView throws when the view is absent, so this must be called between onViewCreated
        // and onDestroyView. The null check only covers a layout without rlAd, in which case the
        // dialog is dismissed.
        if (requireView().findViewById<RelativeLayout>(R.id.rlAd) != null) {
            this.nativeAd = nativeAd
            isNativeShowed = true
            AdHelper.populateNativeAdView(layoutInflater, nativeAd, requireView().findViewById<RelativeLayout>(R.id.rlAd), 4)
            requireView().findViewById<View>(R.id.slAd).visibility = View.VISIBLE
            val window = dialog!!.window!!
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#070707")
            if (number == NUMBER_CLOSE) {
                requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            } else if (number == NUMBER_CLOSE_TIMER) {
                requireView().findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                // An ad that arrives while the dialog is paused does not start the timer here;
                // onResume starts it later because isNativeShowed is already true.
                if (isResume) {
                    showTimer()
                }
            }
        } else {
            dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad that was stored by initNative; when no ad was shown there is nothing to
        // destroy.
        nativeAd?.destroy()
    }

    private fun updateUI() {
        if (requireView().findViewById<TextView>(R.id.tvTimer) != null) {
            // With under one interval left, the whole seconds would read 0, so the counter is
            // hidden and the second close button is shown instead. For example, 2500 ms shows "2",
            // while 800 ms or the 0 set in onFinish shows the button.
            if (millisUntilFinish < TIMER_INTERVAL) {
                requireView().findViewById<TextView>(R.id.tvTimer).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivClose2).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvTimer).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivClose2).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvTimer).text = (millisUntilFinish / TIMER_INTERVAL).toString()
            }
        }
    }

    /**
     * Declared inner so that it can write the dialog's millisUntilFinish and call updateUI
     * directly.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            millisUntilFinish = millisUntilFinished
            updateUI()
        }

        override fun onFinish() {
            // The final tick can land above zero, so the remainder is forced to 0 here, which
            // sends updateUI into its close-button branch.
            millisUntilFinish = 0
            updateUI()
        }
    }

    companion object {
        val TAG = ConnectingDialog::class.java.simpleName
        const val NUMBER_CLOSE = 1L
        const val NUMBER_CLOSE_TIMER = 2L
        const val TIMER_INTERVAL = 1000L
        const val NUMBER_NO_AD = 0L
        const val TIMER_TIME = 6000L
    }
}
