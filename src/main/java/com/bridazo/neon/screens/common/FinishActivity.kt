/*
 * Shows the result screen after a boost, cooler, battery, clean or notifications action, filling
 * its status texts from the intent's type and extra string. onCreate reads both, then initUI
 * builds the START stage: one init method per type, the smoke video, suggestion rows, and either a
 * delayed UFO animation (premium) or ad loading. launchUfo runs only while resumed; earlier calls
 * are deferred through isUfoNeedLaunch to onResume, and its end reveals rlOther. ivBack and
 * btnClose switch to the FINISH stage, and ivClose is the only way out, since the hardware back
 * press is ignored.
 */
package com.bridazo.neon.screens.common

import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bridazo.neon.model.BATTERY
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.model.CLEAN
import com.bridazo.neon.model.COOLER
import com.bridazo.neon.model.NOTIFICATIONS
import com.google.android.gms.ads.nativead.NativeAd
import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.Type
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.MemoryUtils
import com.bridazo.neon.utils.getPx
import com.bridazo.neon.utils.ad.AdHelper
import com.bridazo.neon.utils.ad.InterCallback
import com.bridazo.neon.utils.ad.NativeCallBack
import com.bridazo.neon.view.TextureVideoView

import javax.inject.Inject

import pl.droidsonroids.gif.GifImageView

class FinishActivity : BaseActivity(), InterCallback {
    companion object {
        private const val KEY_EXTRA = "extra"
        private const val KEY_TYPE = "type"

        private const val START = 1
        private const val FINISH = 2


        /**
         * The extra must fit the type: BOOST parses it as an Int count, CLEAN as a Long byte count
         * and COOLER as a Float temperature, so a non-numeric value throws in the init methods;
         * BATTERY and NOTIFICATIONS insert it as text.
         */
        fun makeIntent(activity: Activity, type: Int, extra: String): Intent {
            val intent = Intent(activity, FinishActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_EXTRA, extra)
            return intent
        }
    }

    /**
     * Loaded native ads are kept here only so onDestroy can destroy them.
     */
    private var native1: NativeAd? = null
    private var native2: NativeAd? = null
    /**
     * START builds the whole screen once; FINISH only changes visibility of views that already
     * exist.
     */
    private var stage = START
    private var extra: String = ""
    /**
     * Set when launchUfo is called while paused; onResume then replays the launch.
     */
    private var isUfoNeedLaunch = false
    private var isResume = false
    /**
     * Once true, onResume no longer plays the video. It is set up front for BOOST, whose video
     * view is hidden, and by launchUfo after it hides the video.
     */
    private var isVideoStopped = false

    @Inject
    lateinit var keyStorage: KeyStorage

    /**
     * adHelper1 loads the interstitial and the first native ad and is told the resume state;
     * adHelper2 only loads the second native ad.
     */
    private var adHelper1 = AdHelper(true)
    private var adHelper2 = AdHelper()

    /**
     * Posts the delayed UFO or interstitial start; onDestroy clears everything still queued here.
     */
    private val handler = Handler()

    private var type = COOLER
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).getComponent().inject(this)
        type = intent.getIntExtra(KEY_TYPE, COOLER)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_finish)

        setNeedLaunchMainIfRoot(true)
        isUfoNeedLaunch = false
        ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL = false
        // Throws if the intent has no extra.
        extra = intent.getStringExtra(KEY_EXTRA)!!
        // Incremented on every onCreate, so a recreated activity counts again.
        keyStorage.countFinish = (keyStorage.countFinish + 1)

        stage = START
        initUI()
    }

    override fun getTitleForMetric(): String {
        return when (type) {
            BOOST -> "Буст - финиш"
            BATTERY -> "Батарея - финиш"
            CLEAN -> "Клинер - финиш"
            NOTIFICATIONS -> "Уведомления - финиш"
            else -> "Кулер - финиш"
        }
    }

    private fun initUI() {
        if (stage == START) {
            // ivBack and btnClose both move to FINISH; the second initUI call takes only the else
            // branch, so no listeners or rows are added twice.
            findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    stage = FINISH
                    initUI()
                }
            })
            findViewById<Button>(R.id.btnClose).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    stage = FINISH
                    initUI()
                }
            })
            // Calls the base class's back handling directly, bypassing the empty onBackPressed
            // override below, so this icon is the only back path.
            findViewById<ImageView>(R.id.ivClose)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        super@FinishActivity.onBackPressed()
                    }
                })

            // Default target height for the shrink in launchUfo; initBattery lowers it to 50dp.
            animationHeightEnd = getPx(100)

            when (type) {
                BOOST -> {

                    // BOOST hides the video view, so onResume must not start it.
                    isVideoStopped = true

                    initBoost()
                }
                COOLER -> {

                    initCooler()
                }
                BATTERY -> {

                    initBattery()
                }
                NOTIFICATIONS -> {

                    initNotifications()
                }
                else -> {

                    initClean()
                }
            }

            // Every type except BOOST plays the raw smoke clip, addressed by an android.resource
            // URI built from the package name.
            if (type != BOOST) {
                findViewById<TextureVideoView>(R.id.tvv).setScaleType(TextureVideoView.ScaleType.DEFAULT)
                val url: String = "android.resource://" + getPackageName() + "/raw/smoke"
                findViewById<TextureVideoView>(R.id.tvv).setDataSource(Uri.parse(url))
            }

            fillTypes()
            initAnimations()
        } else {
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBack).visibility = View.INVISIBLE
            findViewById<ScrollView>(R.id.slFinish).visibility = View.VISIBLE

        }
    }

    private fun fillTypes() {
        // The rows come from Type.getItems(type, 3); inside the loop, type is the item and shadows
        // the field.
        val types = Type.getItems(type, 3)
        var pos = 0
        val inflater = layoutInflater
        for (type in types) {
            var view = inflater.inflate(R.layout.item_type, null, false)
            var ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
            var tvTitle = view.findViewById<TextView>(R.id.tvTitle)
            var tvDesc = view.findViewById<TextView>(R.id.tvDesc)
            // Ids are offset by row position, e.g. rows 0 to 2 get 1000 to 1002 and their titles
            // 3000 to 3002, so later lookups by R.id.tvTitle, ivIcon or tvDesc in this activity
            // can't resolve to a row's child.
            view.setId(pos + 1000)
            ivIcon.setId(pos + 2000)
            tvTitle.setId(pos + 3000)
            tvDesc.setId(pos + 4000)
            Images.loadImageFromRes(ivIcon, type.iconRes)
            tvTitle.setText(type.titleRes)
            tvDesc.setText(type.descRes)
            // The item's Int type is read back by onClickListener to open BlankActivity.
            view.tag = type.type

            view.setOnClickListener(onClickListener)
            view.setLayoutParams(
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getPx(90)
                )
            )
            findViewById<LinearLayout>(R.id.llTypes).addView(view)
            pos++
        }
    }

    /**
     * One listener is shared by all rows; it needs a non-null view whose tag is an Int.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val type = view!!.tag as Int
            startActivity(BlankActivity.makeIntent(this@FinishActivity, type))
        }
    }

    /**
     * Height in pixels that rlAnimation shrinks to in launchUfo.
     */
    private var animationHeightEnd = 0

    private fun initBoost() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.boost_title)
        Images.loadImageFromRes(findViewById(R.id.iv), R.drawable.ufo)
        findViewById<GifImageView>(R.id.giv).visibility = View.GONE
        findViewById<TextureVideoView>(R.id.tvv).visibility = View.GONE
        var layoutParams = findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams
        // The BOOST area starts at 150dp and later shrinks to 100dp.
        layoutParams.height = getPx(150)
        findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams = layoutParams
        animationHeightEnd = getPx(100)

        // A count of 0 shows the optimized text in both titles; any other count is formatted into
        // boost_apps.
        val count = Integer.parseInt(extra)
        if (count == 0) {
            findViewById<TextView>(R.id.tvStatusTitle).text = getString(R.string.boost_optimized)
            findViewById<TextView>(R.id.tvStatusTitle2).text = getString(R.string.boost_optimized)
        } else {
            var text = getString(R.string.boost_apps)
            text = String.format(text, count)
            var spannableString = SpannableStringBuilder()
            spannableString.append(text).append(" ")
            val releasedStart = spannableString.length
            spannableString.append(getString(R.string.boost_released))
            // The color covers the formatted count plus the trailing space, which is 0 to
            // releasedStart. The released text stays in the default color.
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.lazur)),
                0,
                releasedStart,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvStatusTitle).text = spannableString
            findViewById<TextView>(R.id.tvStatusTitle2).text = spannableString
        }
        findViewById<TextView>(R.id.tvFinish).setText(R.string.boost_finish)
    }

    private fun initBattery() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.battery_title)
        Images.loadImageFromRes(findViewById(R.id.iv), R.drawable.battery)

        Images.loadImageFromRes(findViewById(R.id.giv), R.drawable.stars_battery)

        var layoutParams = findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams
        // The battery area starts at 70dp and later shrinks to 50dp.
        layoutParams.height = getPx(70)
        findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams = layoutParams
        animationHeightEnd = getPx(50)

        // Compared as text: only exactly "0" leaves tvStatusDesc at its layout text.
        if (!extra.equals("0")) {
            findViewById<TextView>(R.id.tvStatusDesc).text =
                String.format(getString(R.string.battery_put_to_sleep), extra)
        }
        findViewById<TextView>(R.id.tvStatusTitle).setText(R.string.battery_extended)
        findViewById<TextView>(R.id.tvStatusTitle2).setText(R.string.battery_extended)
        findViewById<TextView>(R.id.tvFinish).setText(R.string.battery_finish)
    }

    private fun initClean() {

        // Stored for CLEAN and for any unrecognised type, since both reach this method.
        keyStorage.timeLastClean = (System.currentTimeMillis())
        findViewById<TextView>(R.id.tvTitle).setText(R.string.clean_title)
        Images.loadImageFromRes(findViewById(R.id.iv), R.drawable.brush)
        // Zero bytes shows the very clean text. Otherwise any spaces are removed from the
        // formatted size so value and unit render as one token.
        val size = extra.toLong()
        if (size != 0L) {
            val sizeText =
                MemoryUtils.humanReadableByteCount(size, true).replace(" ", "")
            findViewById<TextView>(R.id.tvStatusTitle).text = sizeText
            findViewById<TextView>(R.id.tvStatusTitle2).text = sizeText
            findViewById<TextView>(R.id.tvStatusDesc).setText(R.string.clean_deleted)
        } else {
            findViewById<TextView>(R.id.tvStatusTitle).setText(R.string.clean_very_clean)
            findViewById<TextView>(R.id.tvStatusTitle2).setText(R.string.clean_very_clean)
        }

        findViewById<TextView>(R.id.tvFinish).setText(R.string.clean_finish)
    }

    private fun initNotifications() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.notifications_title)
        Images.loadImageFromRes(findViewById(R.id.iv), R.drawable.brush)

        findViewById<TextView>(R.id.tvStatusTitle).setText(R.string.notifications_cleared)
        // The extra goes into notifications_items as a string; tvStatusDesc keeps its layout text.
        findViewById<TextView>(R.id.tvStatusTitle2).text =
            String.format(getString(R.string.notifications_items), extra)

        findViewById<TextView>(R.id.tvFinish).setText(R.string.notifications_finish)
    }

    private fun initCooler() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.cooler_title)

        val tempStartPre = getString(R.string.cooler_temperature_below)
        val tempPre = getString(R.string.cooler_temperature)
        Images.loadImageFromRes(findViewById(R.id.iv), R.drawable.thermometer)

        // Builds "<prefix> <extra>°c" with only the number and unit at 25dip. With extra "42", the
        // span starts right after the prefix and its space and covers "42°c", four characters.
        var startSb = SpannableStringBuilder()
        startSb.append(tempPre).append(" ")
        var startSs = startSb.length
        startSb.append(extra).append("°c")
        startSb.setSpan(
            AbsoluteSizeSpan(25, true),
            startSs,
            startSb.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tvStatusTitle).text = startSb
        // The Float temperature decides the branch. If keyStorage says cooling is needed, the time
        // is stored and background processes are killed; otherwise the second title repeats the
        // value with the below prefix, enlarged and colored.
        if (keyStorage.isNeedCool(extra.toFloat())) {
            keyStorage.timeLastCooling = (System.currentTimeMillis())
            findViewById<TextView>(R.id.tvStatusDesc).setText(R.string.cooler_now)
            findViewById<TextView>(R.id.tvStatusTitle2).setText(R.string.cooler_cooling)
            stopBgApps()
        } else {
            findViewById<TextView>(R.id.tvStatusDesc).setText(R.string.cooler_refrigeration_not)

            startSb = SpannableStringBuilder()
            startSb.append(tempStartPre).append(" ")
            startSs = startSb.length
            startSb.append(extra).append("°c")
            startSb.setSpan(
                AbsoluteSizeSpan(25, true),
                startSs,
                startSb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The color span covers the same range as the size span, so only the number and unit
            // are colored.
            startSb.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.lazur)),
                startSs,
                startSb.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvStatusTitle2).text = startSb

        }
        findViewById<TextView>(R.id.tvFinish).setText(R.string.cooler_finish)
    }

    /**
     * Asks ActivityManager to kill background processes for every installed package. Any
     * Throwable, such as a SecurityException without the needed permission, is swallowed so the
     * screen still shows.
     */
    private fun stopBgApps() {
        try {
            val activityManager =
                getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            for (appInfo in apps) {
                activityManager.killBackgroundProcesses(appInfo.packageName)
            }
        } catch (t: Throwable) {

        }
    }

    /**
     * isResume is set before the pending launch because launchUfo checks it and would otherwise
     * defer again.
     */
    override fun onResume() {
        super.onResume()
        if (!isVideoStopped) {
            findViewById<TextureVideoView>(R.id.tvv).play()
        }
        isResume = true

        adHelper1.setResume(true, this)

        if (isUfoNeedLaunch) {
            launchUfo()
        }

    }

    override fun onPause() {
        super.onPause()
        adHelper1.setResume(false, this)
        // Paused here and fully stopped in onStop; onResume plays it again unless isVideoStopped.
        findViewById<TextureVideoView>(R.id.tvv).pause()
        isResume = false
    }

    override fun onStop() {
        super.onStop()
        findViewById<TextureVideoView>(R.id.tvv).stop()
    }

    /**
     * Premium users get the UFO after 3 seconds. Others start interstitial loading after 1 second
     * plus two native ads, and the UFO then waits for onInterClosed.
     */
    private fun initAnimations() {
        if (keyStorage.isPremium) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    launchUfo()
                }
            }, 3000)
        } else {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    adHelper1.initInterAds(this@FinishActivity, this@FinishActivity)
                }
            }, 1000)

            adHelper1.initNative(this, object : NativeCallBack {
                override fun onNativeLoaded(nativeAd: NativeAd) {
                    super.onNativeLoaded(nativeAd)
                    // The ad is stored and shown only if rlAd is found; otherwise it isn't kept
                    // and onDestroy won't destroy it.
                    if (findViewById<RelativeLayout>(R.id.rlAd) != null) {
                        native1 = nativeAd
                        AdHelper.populateNativeAdView(
                            layoutInflater,
                            nativeAd,
                            findViewById<RelativeLayout>(R.id.rlAd),
                            3
                        )
                    }
                }

            })

            adHelper2.initNative(this, object : NativeCallBack {
                override fun onNativeLoaded(nativeAd: NativeAd) {
                    super.onNativeLoaded(nativeAd)
                    if (findViewById<RelativeLayout>(R.id.rlAd2) != null) {
                        native2 = nativeAd
                        AdHelper.populateNativeAdView(
                            layoutInflater,
                            nativeAd,
                            findViewById<RelativeLayout>(R.id.rlAd2),
                            2
                        )
                    }
                }

            })
        }
    }

    /**
     * The UFO starts when the interstitial closes; if paused, launchUfo defers it to onResume.
     */
    override fun onInterClosed() {
        super.onInterClosed()
        launchUfo()
    }

    /**
     * Empty on purpose in effect: the hardware back press does nothing here.
     */
    override fun onBackPressed() {
    }

    /**
     * If paused, only the flag is set. Otherwise the video and status texts are hidden, and
     * rlAnimation moves up by 30% of its parent's height while its height shrinks from its
     * measured size to animationHeightEnd, both over 1000 ms, e.g. 150dp to 100dp for BOOST.
     */
    private fun launchUfo() {
        if (isResume) {
            isUfoNeedLaunch = false
            if (findViewById<RelativeLayout>(R.id.rlAnimation) != null) {
                // Keeps a later onResume from restarting the now hidden video.
                isVideoStopped = true

                findViewById<TextureVideoView>(R.id.tvv).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvStatusTitle).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvStatusDesc).visibility = View.INVISIBLE

                val animation = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                    0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_PARENT, -0.3f
                )
                animation.setDuration(1000)
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    // The TranslateAnimation has no fillAfter, so its offset is dropped when it
                    // ends; the lasting change comes from setting viewAlign's verticalBias to 0,
                    // after which rlOther is shown.
                    override fun onAnimationEnd(animation: Animation?) {
                        val params =
                            findViewById<View>(R.id.viewAlign).layoutParams as ConstraintLayout.LayoutParams
                        params.verticalBias = 0f
                        findViewById<View>(R.id.viewAlign).layoutParams = params
                        showAd()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                })
                val valueAnimator =
                    ValueAnimator.ofInt(findViewById<RelativeLayout>(R.id.rlAnimation).measuredHeight, animationHeightEnd)
                valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(it: ValueAnimator?) {
                        val animatedValue = it!!.animatedValue as Int
                        val layoutParams =
                            findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams
                        layoutParams.height = animatedValue
                        findViewById<RelativeLayout>(R.id.rlAnimation).layoutParams = layoutParams
                    }

                })
                valueAnimator.duration = 1000
                valueAnimator.start()

                // Starts the move together with the height animator, so both run over the same
                // second.
                findViewById<RelativeLayout>(R.id.rlAnimation).startAnimation(animation)
            }
        } else {
            isUfoNeedLaunch = true
        }
    }

    private fun showAd() {
        findViewById<RelativeLayout>(R.id.rlOther).visibility = View.VISIBLE
    }

    /**
     * Removing queued callbacks stops a delayed launchUfo or initInterAds from running after
     * destruction. Both helpers and any held native ads are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        adHelper1.destroy()
        adHelper2.destroy()
        native1?.destroy()
        native2?.destroy()
    }
}
