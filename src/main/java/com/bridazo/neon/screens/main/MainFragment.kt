/*
 * Drives a connect screen that starts, watches and stops a VPN tunnel run by SocksVpnService, and
 * shows interstitial, rewarded-time and native ads around those actions. Status flows in a loop:
 * MainViewModel.statusLiveData is observed in onViewCreated, copied into status and drawn by
 * updateStatus, while service binding, local broadcasts, ad callbacks and the countdown Timer
 * publish new values back into the same LiveData. A proxy config from proxyConfigLiveData becomes
 * a Profile, moves status to LOADED and starts the tunnel through VpnService consent and
 * onActivityResult. Flags such as isUserLaunched, isFixLaunch and isNeedReward are shared by these
 * callbacks and decide which path may overwrite the status. The host activity must implement
 * OnFragmentListener, which receives tool clicks, paging and the full-screen loading overlay.
 */
package com.bridazo.neon.screens.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd
import com.bridazo.neon.IVpnService
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.BATTERY
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.model.COOLER
import com.bridazo.neon.model.GAME
import com.bridazo.neon.model.LOCKER
import com.bridazo.neon.model.MESSAGE_PROTECTION
import com.bridazo.neon.model.NOTIFICATIONS
import com.bridazo.neon.model.NativeAdWrapper
import com.bridazo.neon.model.proxy.ProxyStatus
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.ad.AdDialog
import com.bridazo.neon.screens.common.BaseFragment
import com.bridazo.neon.screens.region.RegionActivity
import com.bridazo.neon.service.SocksVpnService
import com.bridazo.neon.utils.DateUtils
import com.bridazo.neon.utils.NetworkUtils
import com.bridazo.neon.utils.Utility
import com.bridazo.neon.utils.ad.AdHelper
import com.bridazo.neon.utils.ad.AdManager
import com.bridazo.neon.utils.ad.InterCallback
import com.bridazo.neon.utils.ad.NativeCallBack
import com.bridazo.neon.utils.proxy.Profile
import com.bridazo.neon.utils.traffik.ITrafficSpeedListener
import com.bridazo.neon.utils.traffik.TrafficSpeedMeasurer
import com.bridazo.neon.view.EmptyFooterRefreshView
import com.bridazo.neon.view.TextureVideoView

import java.util.Date

import javax.inject.Inject

import me.dkzwm.widget.srl.RefreshingListenerAdapter
import me.dkzwm.widget.srl.SmoothRefreshLayout

import com.applovin.sdk.AppLovinSdkUtils

class MainFragment : BaseFragment(), View.OnClickListener, InterCallback {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var keyStorage: KeyStorage

    lateinit var viewModel: MainViewModel
    private lateinit var mPref: SharedPreferences

    override fun getTitleForMetric(): String {
        return "Главный"
    }

    /**
     * The three helpers are separate instances: adHelper loads and shows interstitials with this
     * fragment as callback, adHelper2 is checked for an already loaded interstitial before
     * connects and after region picks, and adHelper3 only loads the native ad handed to the
     * loading overlay.
     */
    private var adHelper = AdHelper(true)
    private var adHelper2 = AdHelper(false)
    private var adHelper3 = AdHelper(false)
    /**
     * Both wrappers are kept so onViewCreated can repopulate the ad slots after the view is
     * recreated and so onDestroy can release them through adManager.
     */
    private var nativeAdWrapper1: NativeAdWrapper? = null
    private var nativeAdWrapper2: NativeAdWrapper? = null
    private var listener: OnFragmentListener? = null
    private var timer: Timer? = null
    private var vpnService: IVpnService? = null
    /**
     * Mirrors the last value observed from statusLiveData, except LOADED, which is only ever set
     * here by the proxy config observer.
     */
    internal var status = ProxyStatus.NOT_INIT
    private var nativeAd: NativeAd? = null
    /**
     * One-shot flag that lets updateLocalStatus run its auto-connect or auto-ad path only once per
     * fragment creation.
     */
    private var afterLaunching = false
    private var isServiceRunning = false
    /**
     * Remaining connection time in milliseconds; reloaded from keyStorage.countSeconds in onResume
     * and lowered by Timer ticks.
     */
    private var millisUntilFinish: Long = 0
    internal val inBits = true
    private var profile: Profile? = null
    /**
     * True while a connect started by the user (tap, fix, region change) is in flight; it stops
     * updateLocalStatus and stopVpn from publishing their own status, and is cleared on SUCCESS,
     * NOT_INIT and TIME_OVER.
     */
    private var isUserLaunched = false
    /**
     * Set while a reconnect stops the old tunnel, so the service's "stop" broadcast does not reset
     * status to NOT_INIT; cleared on LOADED and on errors.
     */
    private var isFixLaunch = false
    /**
     * Marks that the current interstitial was requested through the watch-ad button, so showing it
     * adds time instead of opening the ad dialog.
     */
    private var isNeedReward = false
    private var timeLaunched: Long = 0
    /**
     * Holds a pending AdDialog request made while the fragment was not resumed; onResume shows it.
     */
    private var isNeedShowAdDialog = false
    private var isResume = false
    /**
     * Set in onDestroyView so the retry loop in initNative stops once the view is gone.
     */
    private var isDestroy = false
    /**
     * True while the host's full-screen auto-connect overlay is visible; used to hold back the ad
     * dialog and to pick when a native ad is loaded for the overlay.
     */
    private var isLoadingShow = false
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Once bound, the status is recomputed from the service's running flag.
            vpnService = IVpnService.Stub.asInterface(binder)
            updateLocalStatus()
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            vpnService = null
        }
    }
    private var trafficSpeedMeasurer: TrafficSpeedMeasurer? = null
    private val mStreamSpeedListener = object : ITrafficSpeedListener {
        override fun onTrafficSpeedMeasured(upStream: Double, downStream: Double) {
            // Runs on the UI thread; speeds are shown only while connected, otherwise both labels
            // read zero. The null check skips updates that arrive with no view.
            AppLovinSdkUtils.runOnUiThread { if (view?.findViewById<TextView>(R.id.tvUpload)!=null) if (status==ProxyStatus.SUCCESS){view!!.findViewById<TextView>(R.id.tvUpload).text = NetworkUtils.parseSpeed(upStream, inBits)
                view!!.findViewById<TextView>(R.id.tvDown).text = NetworkUtils.parseSpeed(downStream, inBits)} else{view!!.findViewById<TextView>(R.id.tvUpload).text = NetworkUtils.parseSpeed(0.0, inBits)
                    view!!.findViewById<TextView>(R.id.tvDown).text = NetworkUtils.parseSpeed(0.0, inBits)} }
        }
    }

    /**
     * Binding with flags 0 does not create the service, so the connection only arrives while
     * SocksVpnService is running; skipping when vpnService is set avoids a second binding.
     */
    private fun createBinder() {
        if (vpnService == null) {
            context!!.bindService(Intent(context, SocksVpnService::class.java), connection, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (activity!!.applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[MainViewModel::class.java]
        // The receiver listens for local broadcasts with action SocksVpnService.TAG for the whole
        // fragment lifetime; it is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            messageReceiver, IntentFilter(
                SocksVpnService.TAG
            )
        )
        timeLaunched = System.currentTimeMillis()
        afterLaunching = true
        // On a fresh start the flag comes from newInstance (default true); after recreation it is
        // forced true, which keeps updateLocalStatus from auto-connecting again.
        if (savedInstanceState == null) {
            isServiceRunning = arguments!!.getBoolean(KEY_SERVICE_RUNNING_AFTER_LAUNCH, true)
        } else {
            isServiceRunning = true
        }
        // Speed measuring runs from creation to onDestroy; only the listener is attached and
        // removed in onResume and onPause.
        trafficSpeedMeasurer = TrafficSpeedMeasurer(TrafficSpeedMeasurer.TrafficType.ALL)
        trafficSpeedMeasurer!!.startMeasuring()
        mPref = activity!!.getSharedPreferences("profile", Context.MODE_PRIVATE)
        createBinder()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isDestroy = false
        // The arrow moves from half its height above to half below its own position, reversing
        // every 1500 ms without end.
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF,
            0f, TranslateAnimation.RELATIVE_TO_SELF,
            0f, TranslateAnimation.RELATIVE_TO_SELF,
            -0.5f, TranslateAnimation.RELATIVE_TO_SELF,
            0.5f
        )
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.REVERSE
        animation.duration = 1500

        this.view!!.findViewById<ImageView>(R.id.ivArrow).startAnimation(animation)
        this.view!!.findViewById<ImageView>(R.id.ivBg).setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.llProxy).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlTop).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llFix).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlWatchAd).setOnClickListener(this)
        //init apps
        view!!.findViewById<TextView>(R.id.tvClean).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvBoost).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvCooler).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvCleanNotifications).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvBattery).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tvAppLock).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llGame).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llWifi).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llMessage).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.llSafeSearch).setOnClickListener(this)
        view!!.findViewById<TextureVideoView>(R.id.tvvFooter).setScaleType(TextureVideoView.ScaleType.DEFAULT)
        // Builds a resource URI for the raw video named footer in this app's package.
        val uriFooter = Uri.parse(
            "android.resource://"
                    + context!!.packageName
                    + "/raw/"
                    + "footer"
        )
        view!!.findViewById<TextureVideoView>(R.id.tvvFooter).setDataSource(uriFooter)
        // The protected-days count is the day difference between the install time shifted back by
        // one day and now, as computed by DateUtils.
        view!!.findViewById<TextView>(R.id.tvProtected).text = String.format(
            getString(R.string.main_protected_you),
            DateUtils.getDaysDifference(Date(keyStorage.timeInstall - DateUtils.DAY_MILLIS), Date())
        )
        view!!.findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableLoadMore(false)
        view!!.findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableRefresh(false)
        view!!.findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setFooterView(EmptyFooterRefreshView(context!!))
        view!!.findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            RefreshingListenerAdapter() {
            // Pulling up past the bottom asks the host to move to the next fragment instead of
            // loading more items.
            override fun onLoadingMore() {
                if (listener != null) listener!!.onNextFragment()
            }
        })
        nativeAdWrapper1?.let { AdHelper.populateNativeAdView(layoutInflater, it.nativeAd, view.findViewById(R.id.rlAd), 1) }
        nativeAdWrapper2?.let { AdHelper.populateNativeAdView(layoutInflater, it.nativeAd, view.findViewById(R.id.rlAd2), 1) }
        updateTitle()
        // LOADED values from the LiveData are ignored because LOADED is applied locally by the
        // config observer below, after the Profile has been built.
        viewModel.statusLiveData.observe(viewLifecycleOwner, Observer {
            if (it != ProxyStatus.LOADED) {
                this.status = it
                updateStatus()
            }
        })
        // Stores the received proxy in the "profile" preferences as a user and password Profile,
        // then moves to LOADED so updateStatus calls startVpn.
        viewModel.proxyConfigLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                keyStorage.setProxyId(it.id)
                profile = Profile(mPref, getString(R.string.prof_default))
                profile!!.setIsUserpw(true)
                profile!!.setServer(it.address)
                profile!!.setPort(it.port)
                profile!!.setUsername(it.username)
                profile!!.setPassword(it.password)
                status = ProxyStatus.LOADED
                updateStatus()
                // Clearing the value stops a recreated view, whose new observer gets the last
                // value again, from starting the VPN a second time.
                viewModel.proxyConfigLiveData.value = null
            }
        })
    }

    private fun initNative() {
        // Polls adManager every 4 s until an ad is available or the view is destroyed; the
        // isDestroy check comes after getAd, so a fetched ad is dropped once the view is gone.
        val nativeAdWrapper = adManager.getAd()
        if (isDestroy) return
        if (nativeAdWrapper == null) {
            Handler().postDelayed({
                initNative()
            }, 4000)
        } else {
            nativeAdWrapper.countView++
            nativeAdWrapper1 = nativeAdWrapper
            AdHelper.populateNativeAdView(
                layoutInflater,
                nativeAdWrapper.nativeAd, view!!.findViewById(R.id.rlAd), 1
            )
            // The second slot is filled 4 s after the first and only if the view with rlAd2 still
            // exists; if no ad is ready then, the slot stays empty.
            Handler().postDelayed({
                if (view?.findViewById<RelativeLayout>(R.id.rlAd2)!=null) {
                    val nativeAdWrapper2 = adManager.getAd()
                    if (nativeAdWrapper2 != null) {
                        nativeAdWrapper2.countView++
                        this.nativeAdWrapper2 = nativeAdWrapper2
                        AdHelper.populateNativeAdView(
                            layoutInflater,
                            nativeAdWrapper2.nativeAd, view!!.findViewById(R.id.rlAd2), 1
                        )
                    }
                }
            }, 4000)
        }
        // This check runs on each call, including retries; while the overlay is showing and
        // numberSplashAd is non-zero, a separate native ad is loaded and kept in nativeAd for
        // showAutoConnect(false) to hand to the host.
        if (isLoadingShow){
            if (keyStorage.numberSplashAd!=0L){
                adHelper3.initNative(requireContext(), object : NativeCallBack {
                    override fun onNativeLoaded(nativeAd: NativeAd) {
                        super.onNativeLoaded(nativeAd)
                        this@MainFragment.nativeAd = nativeAd
                    }

                    override fun onNativeFailed() {
                        super.onNativeFailed()
                    }
                })
            }
        }
    }

    /**
     * After MobileAds initializes, an interstitial already loaded in adHelper2 (interStatus 1) is
     * shown at once, otherwise adHelper loads one that may show when ready; native slots are
     * filled in either case.
     */
    private fun loadAd(isNeedLoadInter:Boolean) {
        MobileAds.initialize(requireContext(), object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                if (isNeedLoadInter) if (adHelper2.interStatus == 1) {
                    adHelper2.setCanShowInterAfterLoading(true)
                    adHelper2.setInterCallback(interCallback2)
                    adHelper2.showLoadedAd(requireActivity())
                    // onInterShowed is called directly here because interCallback2 ignores the
                    // shown event.
                    onInterShowed()
                } else {
                    adHelper.setCanShowInterAfterLoading(true)
                    adHelper.initInterAds(requireActivity(), this@MainFragment)
                }
                initNative()
            }
        })
    }

    override fun onInterClicked() {
        super.onInterClicked()
    }

    override fun onInterLoaded() {
        super.onInterLoaded()
    }

    /**
     * Always hides the reward progress bar; a rewarded show adds 3600 seconds, for example 120
     * stored seconds become 3720, which onResume then reads into millisUntilFinish.
     */
    override fun onInterShowed() {
        super.onInterShowed()
        hideLoading()
        if (isNeedReward) {
            keyStorage.countSeconds = keyStorage.countSeconds + 60 * 60
        } else {
            showAdDialog()
        }
    }

    /**
     * Only a failed rewarded request shows an error; any failure hides the auto-connect overlay.
     */
    override fun onInterFailed() {
        super.onInterFailed()
        if (isNeedReward) {
            isNeedReward = false
            Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
            hideLoading()
        }
        showAutoConnect(false)
    }

    override fun onInterClosed() {
        super.onInterClosed()
        // A reward close takes the status from the service (ready to connect when it isn't
        // running); any other close publishes 6.
        if (isNeedReward) {
            isNeedReward = false
            updateLocalStatus()
        } else viewModel.statusLiveData.value = ProxyStatus.SUCCESS
        showAutoConnect(false)
    }

    /**
     * The dialog is held back while the overlay is showing and numberSplashAd is non-zero; when
     * not resumed it is deferred to onResume instead of being shown on a paused fragment.
     */
    private fun showAdDialog() {
        if (isLoadingShow && keyStorage.numberSplashAd!=0L)
            return
        if (isResume)
            AdDialog().show(childFragmentManager, AdDialog.TAG)
        else
            isNeedShowAdDialog = true
    }

    /**
     * Same interstitial choice as loadAd but without native ads; isNeedReward is set inside the
     * completion so only this request is treated as rewarded, and the progress bar is hidden in
     * onInterShowed or onInterFailed.
     */
    private fun loadRewardInter() {
        showLoading()
        MobileAds.initialize(requireContext(), object : OnInitializationCompleteListener {
            override fun onInitializationComplete(initializationStatus: InitializationStatus) {
                isNeedReward = true
                if (adHelper2.interStatus == 1) {
                    adHelper2.setCanShowInterAfterLoading(true)
                    adHelper2.setInterCallback(interCallback2)
                    adHelper2.showLoadedAd(requireActivity())
                    onInterShowed()
                } else {
                    adHelper.setCanShowInterAfterLoading(true)
                    adHelper.initInterAds(requireActivity(), this@MainFragment)
                }
            }
        })
    }

    /**
     * Handles only the close of adHelper2's interstitial: it forwards to the fragment's
     * onInterClosed and detaches itself so later adHelper2 ads do not call back here.
     */
    private val interCallback2: InterCallback= object : InterCallback {
        override fun onInterClicked() {
            super.onInterClicked()
        }

        override fun onInterLoaded() {
            super.onInterLoaded()
        }

        override fun onInterShowed() {
            super.onInterShowed()
        }

        override fun onInterFailed() {
            super.onInterFailed()
        }

        override fun onInterClosed() {
            this@MainFragment.onInterClosed()
            adHelper2.setInterCallback(null)
        }
    }

    /**
     * isResume is set first because showTimer and showAdDialog below both require it.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        adHelper.setResume(true, requireActivity())
        adHelper2.setResume(true, requireActivity())
        view!!.findViewById<TextureVideoView>(R.id.tvvFooter).play()
        updateLocalStatus()
        // Any countdown progress kept in memory is replaced by the stored seconds, for example
        // countSeconds 90 gives 90000 ms.
        millisUntilFinish = keyStorage.countSeconds * 1000L
        trafficSpeedMeasurer!!.registerListener(mStreamSpeedListener)
        showTimer()
        if (isNeedShowAdDialog) {
            isNeedShowAdDialog = false
            showAdDialog()
        }
    }

    /**
     * Cancelling the timer stops both the label updates and a TIME_OVER while paused; onResume
     * starts a fresh one.
     */
    override fun onPause() {
        super.onPause()
        view!!.findViewById<TextureVideoView>(R.id.tvvFooter).pause()
        adHelper.setResume(false, requireActivity())
        adHelper2.setResume(false, requireActivity())
        isResume = false
        trafficSpeedMeasurer!!.removeListener()
        timer?.cancel()
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<TextureVideoView>(R.id.tvvFooter).stop()
    }

    /**
     * Skipped while a user-started connect runs so its LOADING state is not replaced; otherwise
     * status is SUCCESS when the bound service reports running and NOT_INIT otherwise, including
     * when unbound.
     */
    fun updateLocalStatus() {
        if (isUserLaunched) return
        var localStatus = ProxyStatus.NOT_INIT
        if (isRunning()) {
            localStatus = ProxyStatus.SUCCESS
            // Within 2 s of onCreate and only once: if the tunnel is already up, show the overlay
            // and load an interstitial, for example when onServiceConnected arrives 800 ms after
            // launch.
            if (System.currentTimeMillis() - timeLaunched < 2000 && afterLaunching) {
                afterLaunching = false
                showAutoConnect(true)
                loadAd(true)
            }
        } else if (!isServiceRunning && System.currentTimeMillis() - timeLaunched < 2000 && afterLaunching) {
            afterLaunching = false
            if (keyStorage.countSeconds==0) keyStorage.countSeconds+=10
            showAutoConnect(true)
            Handler(Looper.myLooper()!!).postDelayed({
                viewModel.load()
            }, 2000)
        }
        val status = viewModel.statusLiveData.value
        // Publishing only on change avoids redundant observer calls and repeated animations.
        if (status == null || status != localStatus) viewModel.statusLiveData.value = localStatus
    }

    override fun onDestroy() {
        super.onDestroy()
        // A binding that stopVpn already ended is not registered any more.
        try {
            context!!.unbindService(connection)
        } catch (e: IllegalArgumentException) {
        }
        // Tears down in the reverse of onCreate: speed measuring, the broadcast receiver, then
        // both native wrappers and the interstitial helpers.
        trafficSpeedMeasurer!!.stopMeasuring()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(messageReceiver)
        adManager.destroyWrapper(nativeAdWrapper1)
        adManager.destroyWrapper(nativeAdWrapper2)
        adHelper.destroy()
        adHelper2.destroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The shield tap shows a time-over message, stops a connected tunnel, ignores taps
            // while LOADING, and in all other states disables itself and starts a user load.
            R.id.ivBg -> if (status == ProxyStatus.TIME_OVER) Toast.makeText(
                context,
                R.string.main_time,
                Toast.LENGTH_SHORT
            ).show() else if (status == ProxyStatus.SUCCESS || status == ProxyStatus.LOADING) {
                if (status == ProxyStatus.SUCCESS) stopVpn()
            } else {
                view!!.findViewById<ImageView>(R.id.ivBg).isClickable = false
                isUserLaunched = true
                viewModel.load()
            }
            R.id.rlTop -> openRegion()
            R.id.rlWatchAd -> loadRewardInter()
            R.id.tvClean -> listener?.onItemClick(CLEAN)
            R.id.tvBoost -> listener?.onItemClick(BOOST)
            R.id.tvCooler -> listener?.onItemClick(COOLER)
            R.id.tvCleanNotifications -> listener?.onItemClick(NOTIFICATIONS)
            R.id.tvBattery -> listener?.onItemClick(BATTERY)
            R.id.tvAppLock -> listener?.onItemClick(LOCKER)
            R.id.llGame -> listener?.onItemClick(GAME)
            R.id.llMessage -> listener?.onItemClick(MESSAGE_PROTECTION)
            // Fix reconnects: it is ignored while LOADING or NOT_INIT, and isUserLaunched is set
            // before stopVpn so stopping does not publish NOT_INIT over the new load; isFixLaunch
            // keeps the service's stop broadcast from doing the same.
            R.id.llFix ->
                if (status != ProxyStatus.LOADING && status != ProxyStatus.NOT_INIT) {
                isUserLaunched = true
                viewModel.load()
                isFixLaunch = true
                stopVpn()
            }
            R.id.llProxy -> openRegion()
            else -> Toast.makeText(context, R.string.coming_soon, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * When adHelper2's interStatus is 2, loading starts without showing so an ad may be ready when
     * the region screen returns; REQUEST_PROXY is handled in onActivityResult.
     */
    private fun openRegion() {
        if (adHelper2.interStatus == 2) {
            adHelper2.setCanShowInterAfterLoading(false)
            adHelper2.initInterAds(requireActivity(), null)
        }
        requireActivity().startActivityForResult(Intent(context, RegionActivity::class.java), REQUEST_PROXY)
    }

    /**
     * Renders status; ERROR branches publish NOT_INIT, which re-enters this method through the
     * observer, and SERVICE_LAUNCHED matches no branch, so the view is left as it is.
     */
    private fun updateStatus() {
        when (status) {
            ProxyStatus.SUCCESS -> {
                // While the overlay is showing it stays up here; the ad callbacks hide it later.
                if (!isLoadingShow)
                    showAutoConnect(false)
                view!!.findViewById<ImageView>(R.id.ivBg).isClickable = true
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).setAnimation(R.raw.sheild_proxy)
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).setAnimation(R.raw.circle_on)
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).playAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).playAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.VISIBLE
                setLaunched(true)
                isUserLaunched = false
            }
            ProxyStatus.LOADING -> {
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).setAnimation(R.raw.lock)
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).playAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).setAnimation(R.raw.circle)
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).playAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.main_connecting)
                setLaunched(false)
            }
            ProxyStatus.NOT_INIT -> {
                isUserLaunched = false
                view!!.findViewById<ImageView>(R.id.ivBg).isClickable = true
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).setAnimation(R.raw.lock)
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).playAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).visibility = View.GONE
                setLaunched(false)
                if (status == ProxyStatus.NOT_INIT) {
                    view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.main_tap)
                } else {
                    view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.main_time)
                    view!!.findViewById<RelativeLayout>(R.id.rlAddTime).visibility = View.VISIBLE
                }
            }
            ProxyStatus.ERROR_NO_INTERNET -> {
                isFixLaunch = false
                showAutoConnect(false)
                Toast.makeText(context, R.string.error_internet, Toast.LENGTH_LONG).show()
                viewModel.statusLiveData.setValue(ProxyStatus.NOT_INIT)
            }
            ProxyStatus.ERROR_OTHER -> {
                isFixLaunch = false
                showAutoConnect(false)
                Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
                viewModel.statusLiveData.setValue(ProxyStatus.NOT_INIT)
            }
            ProxyStatus.LOADED -> {
                isFixLaunch = false
                startVpn()
            }
            // TIME_OVER always ends in the time-over text with the add-time row shown, and
            // re-enables the shield tap so it can show the time message.
            ProxyStatus.TIME_OVER -> {
                isUserLaunched = false
                view!!.findViewById<ImageView>(R.id.ivBg).isClickable = true
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).setAnimation(R.raw.lock)
                view!!.findViewById<LottieAnimationView>(R.id.lottieStatus).playAnimation()
                view!!.findViewById<LottieAnimationView>(R.id.lottieLoading).visibility =
                    View.GONE
                setLaunched(false)
                if (status == ProxyStatus.NOT_INIT) {
                    view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.main_tap)
                } else {
                    view!!.findViewById<TextView>(R.id.tvStatus).setText(R.string.main_time)
                    view!!.findViewById<RelativeLayout>(R.id.rlAddTime).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Hiding passes the overlay's native ad, possibly null, to the host and drops it here, so each
     * ad is handed over at most once.
     */
    private fun showAutoConnect(isShow: Boolean) {
            if (isShow) {
                isLoadingShow = true
                listener?.showLoading()
            } else {
                isLoadingShow = false
                listener?.hideLoading(nativeAd)
                nativeAd = null
            }
        }

    /**
     * The connected state shows the add-time row, the active fix icon in yellow and the countdown;
     * the other state hides the row, grays the fix control and stops the countdown.
     */
    private fun setLaunched(isLaunched: Boolean) {
        if (isLaunched) {
            view!!.findViewById<RelativeLayout>(R.id.rlAddTime).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivFix)
                .setImageResource(R.drawable.fix)
            view!!.findViewById<TextView>(R.id.tvFix)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.yellow))
            showTimer()
        } else {
            view!!.findViewById<RelativeLayout>(R.id.rlAddTime).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.ivFix)
                .setImageResource(R.drawable.fix_disabled)
            view!!.findViewById<TextView>(R.id.tvFix)
                .setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))
            timer?.cancel()
        }
    }

    /**
     * Starts only with time left, a connected tunnel and a resumed fragment; an earlier timer is
     * cancelled first so two never tick at once.
     */
    private fun showTimer() {
        if (millisUntilFinish == 0L || status != ProxyStatus.SUCCESS || !isResume) return
        timer?.cancel()
        timer = Timer(millisUntilFinish, 1000)
        timer!!.start()
    }

    /**
     * At zero it publishes TIME_OVER; otherwise it shows hours, minutes and seconds, for example
     * 3725000 ms gives 3725 s and 01:02:05, with hours not capped so 90000 s gives 25:00:00.
     */
    private fun updateTime() {
        if (millisUntilFinish == 0L) viewModel.statusLiveData.setValue(ProxyStatus.TIME_OVER) else {
            val seconds = millisUntilFinish / 1000
            view!!.findViewById<TextView>(R.id.tvStatus).text = String.format(
                "%02d:%02d:%02d",
                seconds / 3600,
                seconds % 3600 / 60,
                seconds % 60
            )
        }
    }

    private fun showLoading() {
        view!!.findViewById<LinearLayout>(R.id.llPlusMinutes).visibility = View.GONE
        view!!.findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        view!!.findViewById<LinearLayout>(R.id.llPlusMinutes).visibility = View.VISIBLE
        view!!.findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
    }

    /**
     * A chosen server shows country, city and id; a chosen country shows the smart-connect text
     * for locale "all" or its name plus the smart label; with neither, the smart-connect text and
     * ic_all icon. Flags are looked up by the name ic_ plus the locale.
     */
    private fun updateTitle() {
        if (keyStorage.server != null) {
            val server = keyStorage.server
            view!!.findViewById<TextView>(R.id.tvServer).text =
                ("${server!!.country} - ${server.city} - ${server.id}")
            view!!.findViewById<ImageView>(R.id.ivCountry).setImageDrawable(
                Utility.getDrawable(context!!, "ic_${server.locale}")
            )
        } else {
            if (keyStorage.country != null) {
                val country = keyStorage.country
                if (country!!.locale == "all") {
                    view!!.findViewById<TextView>(R.id.tvServer).text =
                        getString(R.string.main_smart_connect)
                } else {
                    view!!.findViewById<TextView>(R.id.tvServer).text =
                        ("${country.name} - ${getString(R.string.region_smart)}")
                }
                view!!.findViewById<ImageView>(R.id.ivCountry).setImageDrawable(
                    Utility.getDrawable(context!!, "ic_${country.locale}")
                )
            } else {
                view!!.findViewById<TextView>(R.id.tvServer)
                    .setText(R.string.main_smart_connect)
                view!!.findViewById<ImageView>(R.id.ivCountry).setImageResource(R.drawable.ic_all)
            }
        }
    }

    /**
     * Does nothing when not bound; stop errors are only logged, and the binding is dropped so
     * createBinder can bind again after the next start.
     */
    private fun stopVpn() {
        val binder = vpnService ?: return
        try {
            binder.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        vpnService = null
        context!!.unbindService(connection)
        // NOT_INIT is published only for a plain stop, not when a user-started load is
        // reconnecting.
        if (!isUserLaunched) viewModel.statusLiveData.setValue(ProxyStatus.NOT_INIT)
    }

    private fun isRunning(): Boolean {
        return if (vpnService != null) vpnService!!.isRunning else false
    }

    /**
     * VpnService.prepare returns an Intent only when the user still has to grant consent; a null
     * result means consent exists, so the OK path of onActivityResult is run directly.
     */
    private fun startVpn() {
        val intent = VpnService.prepare(context)
        if (intent != null) activity!!.startActivityForResult(intent, REQUEST_VPN) else onActivityResult(REQUEST_VPN, Activity.RESULT_OK, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_VPN) {
            // On a refusal consent is asked again while prepare still returns an Intent; if it
            // returns null, the screen falls back to NOT_INIT and the overlay is hidden.
            if (resultCode != Activity.RESULT_OK) {
                val intent = VpnService.prepare(context)
                if (intent != null) startActivityForResult(intent, REQUEST_VPN) else {
                    viewModel.statusLiveData.setValue(ProxyStatus.NOT_INIT)
                    showAutoConnect(false)
                }
            } else {
                // Without a Profile from the config observer nothing starts; otherwise status
                // becomes SERVICE_LAUNCHED, the service is started and createBinder binds to it.
                val profile = profile ?: return
                viewModel.statusLiveData.setValue(ProxyStatus.SERVICE_LAUNCHED)
                Utility.startVpn(context!!, profile)
                createBinder()
            }
        } else if (requestCode == REQUEST_PROXY) {
            // A new region reconnects just like the fix button and refreshes the server title; a
            // cancelled pick shows adHelper2's interstitial if one is loaded.
            if (resultCode == Activity.RESULT_OK) {
                isUserLaunched = true
                viewModel.load()
                isFixLaunch = true
                stopVpn()
                updateTitle()
            } else if (adHelper2.interStatus == 1) {
                adHelper2.setCanShowInterAfterLoading(true)
                adHelper2.showLoadedAd(requireActivity())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDestroy = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnFragmentListener; any other context fails at attach time.
        if (context is OnFragmentListener) listener = context else throw RuntimeException(
            "$context must implement OnFragmentListener"
        )
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Each tick saves the remaining time and redraws the label; onFinish sets it to zero so
     * updateTime publishes TIME_OVER.
     */
    inner class Timer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            this@MainFragment.millisUntilFinish = 0
            updateTime()
        }
        override fun onTick(millisUntilFinished: Long) {
            this@MainFragment.millisUntilFinish = millisUntilFinished
            updateTime()
        }
    }

    /**
     * Host callbacks: onItemClick receives the model type constant of a tool, onNextFragment
     * follows the pull-up gesture, and showLoading and hideLoading control the overlay.
     */
    interface OnFragmentListener {
        fun onItemClick(type: Int)
        fun onNextFragment()
        fun showLoading()
        fun hideLoading(nativeAd: NativeAd?)
    }

    private val messageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // "start" from the service loads an interstitial; "stop" resets status to NOT_INIT
            // unless a reconnect is stopping the old tunnel.
            when (intent.getStringExtra("update")) {
                "start" -> loadAd(true)
                "stop" -> if (!isFixLaunch) viewModel.statusLiveData.value = ProxyStatus.NOT_INIT
            }
        }
    }

    companion object {
        const val KEY_SERVICE_RUNNING_AFTER_LAUNCH = "running_after_launch"
        const val REQUEST_VPN = 1111
        const val REQUEST_PROXY = 2222
        /**
         * The flag tells onCreate whether the service was running when the screen opened; false
         * enables the auto-connect path in updateLocalStatus.
         */
        fun newInstance(isServiceRunningAfterLaunch: Boolean): Fragment {
            val fragment = MainFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SERVICE_RUNNING_AFTER_LAUNCH, isServiceRunningAfterLaunch)
            fragment.arguments = bundle
            return fragment
        }
    }
}
