/*
 * Shows a raw-resource video and a native ad to users who are not premium, and closes at once for
 * premium users. KeyStorage decides which branch runs. AdHelper loads the ad and calls back into
 * onNativeLoaded or onNativeFailed. The shared flag ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL
 * is cleared on the premium path, on ad failure and on every resume. Video playback follows the
 * lifecycle: play on resume, pause on pause, stop on stop.
 */
package com.bridazo.neon.screens.reopen

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.ad.AdHelper
import com.bridazo.neon.utils.ad.NativeCallBack
import com.bridazo.neon.view.TextureVideoView
import kotlinx.android.synthetic.main.activity_reopen.*
import javax.inject.Inject

class ReopenActivity : BaseActivity(), NativeCallBack {

    @Inject
    lateinit var keyStorage: KeyStorage
    private var nativeAd: NativeAd? = null
    private val adHelper = AdHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reopen)
        setReopenEnabled(false)
        ivClose.setOnClickListener { finish() }
        if (!keyStorage.isPremium()) {
            adHelper.initNative(this, this)
            tvv.setScaleType(TextureVideoView.ScaleType.DEFAULT)
            // This URI form addresses a raw resource by name inside this app's own package.
            val path = "android.resource://" + packageName + "/raw/" + "glad_see_you"
            tvv.setDataSource(Uri.parse(path))
        } else {
            // Premium users never see the video or the ad, and the flag is cleared before the
            // screen closes.
            ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL = false
            finish()
        }
    }

    override fun onNativeLoaded(nativeAd: NativeAd) {
        super.onNativeLoaded(nativeAd)
        AdHelper.populateNativeAdView(layoutInflater, nativeAd, rlAd, 2)
        // The ad is kept here so onDestroy can release it.
        this.nativeAd = nativeAd
        // The ad container sv stays hidden until an ad has been filled into rlAd.
        sv.visibility = View.VISIBLE
    }

    override fun onNativeFailed() {
        super.onNativeFailed()
        // Without an ad there is nothing to show, so the screen closes.
        ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL = false
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared on every resume, not only on the first one.
        ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL = false
        tvv.play()
    }

    override fun onPause() {
        super.onPause()
        tvv.pause()
    }

    override fun onStop() {
        super.onStop()
        tvv.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // nativeAd is still null if no ad arrived or the premium path finished early.
        nativeAd?.destroy()
        adHelper.destroy()
    }

    override fun getTitleForMetric(): String {
        return "Реопен"
    }

    // Back navigation is disabled on this screen; it is closed via ivClose.
    override fun onBackPressed() {

    }
}
