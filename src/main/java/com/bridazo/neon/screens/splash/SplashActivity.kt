/*
 * Plays a splash video, then sends the user to MainActivity once remote config has been fetched.
 * On create it warms the Lottie cache, clears ads and binds to SocksVpnService to learn whether
 * the VPN is running. After a 3-second delay it fetches remote config, stores the splash-ad count
 * and calls launchActivity. If the fetch finishes while the activity is paused, launchActivity
 * sets isNeedLaunchNext and onResume completes the launch. The binder is only read when
 * MainActivity's intent is built, so it must be connected by then or the result is false.
 */
package com.bridazo.neon.screens.splash

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.airbnb.lottie.LottieCompositionFactory
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.IVpnService
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.service.SocksVpnService
import com.bridazo.neon.utils.ad.AdManager
import com.bridazo.neon.utils.ad.InterCallback
import com.bridazo.neon.utils.ad.NativeCallBack
import com.bridazo.neon.view.TextureVideoView
import javax.inject.Inject

class SplashActivity : BaseActivity(), InterCallback, NativeCallBack {

    @Inject lateinit var keyStorage: KeyStorage

    @Inject lateinit var adManager: AdManager
    val remoteConfig = Firebase.remoteConfig
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setReopenEnabled(false)

        // Zero means unset, so the first launch time is recorded once and never overwritten.
        if (keyStorage.timeInstall == 0L) keyStorage.timeInstall = System.currentTimeMillis()

        // Warm up the Lottie composition cache
        LottieCompositionFactory.fromRawRes(this, R.raw.lock)
        LottieCompositionFactory.fromRawRes(this, R.raw.sheild_proxy)
        LottieCompositionFactory.fromRawRes(this, R.raw.circle)
        LottieCompositionFactory.fromRawRes(this, R.raw.circle_on)

        ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL = false
        ApplicationObserver.IS_NEED_SHOW_EXTRA = false

        findViewById<TextureVideoView>(R.id.tvv).setScaleType(TextureVideoView.ScaleType.DEFAULT)
        val path = "android.resource://" + packageName + "/raw/splash"
        findViewById<TextureVideoView>(R.id.tvv).setDataSource(Uri.parse(path))
        adManager.destroyAllAds()

        // The looper is the main thread's, since onCreate runs there. The listener is tied to this
        // activity, so it is not delivered after the activity stops.
        Handler(Looper.myLooper()!!).postDelayed({
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        // If the fetch fails, whatever numberSplashAd already held is kept.
                        keyStorage.numberSplashAd = remoteConfig.getLong("splash_ad_number")
                    }
                    // This runs after the remote value is applied, so premium users always get 0
                    // whatever the fetch returned.
                    if (keyStorage.isPremium) keyStorage.numberSplashAd = 0L
                    launchActivity()
                }
        },3000)
        createBinder()
    }

    private var binder: IVpnService? = null
    private fun createBinder() {
        if (binder == null) {
            // Flags 0 omits BIND_AUTO_CREATE, so this does not start the service. The connection
            // is only made if the service is already created; otherwise binder stays null and
            // isRunning reports false.
            bindService(
                Intent(this, SocksVpnService::class.java),
                connection, 0
            )
        }
    }

    private var isNeedLaunchNext = false

    override fun onResume() {
        super.onResume()
        isResume =true

        // This completes a launch that arrived while paused. The flag is cleared first so it
        // cannot fire twice.
        if (isNeedLaunchNext) {
            isNeedLaunchNext = false
            launchActivity()
        }
        findViewById<TextureVideoView>(R.id.tvv).play()
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            binder = IVpnService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            binder = null
        }
    }

    /**
     * This is false whenever the service is not bound.
     */
    private val isRunning: Boolean
        get() = binder?.isRunning ?: false


    private var isResume = false
    override fun onPause() {
        super.onPause()
        isResume = false
        findViewById<TextureVideoView>(R.id.tvv).pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // unbindService throws if the connection is not registered; that exception is ignored.
        try{
            unbindService(connection)
            binder = null
        } catch (e : Exception) {

        }
    }

    /**
     * The launch runs only while resumed, because starting and finishing from the background is
     * deferred. Otherwise the request is parked in isNeedLaunchNext for onResume.
     */
    internal fun launchActivity() {
        if (isResume) {
            startActivity(MainActivity.makeIntent(
                this@SplashActivity,
                -1,
                System.currentTimeMillis(),
                isRunning
            ))
            finish()
        } else {
            isNeedLaunchNext = true
        }
    }

    override fun getTitleForMetric(): String {
        return "Сплеш"
    }

    /**
     * Back is swallowed because super is not called, so the splash cannot be dismissed before it
     * launches the next screen.
     */
    override fun onBackPressed() {
    }

}
