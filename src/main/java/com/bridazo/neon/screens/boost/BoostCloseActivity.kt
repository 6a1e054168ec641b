/*
 * Animates closing the apps passed in the intent. Each step kills one app's background processes
 * and flies its icon up from one of three slots. When all steps are done, a UFO leaves the screen
 * and the finish screen opens. The type passed in the intent chooses the title texts and the
 * metric title. initAnimations starts three chains of launch, and each chain reschedules itself
 * through the handler when its icon animation ends. Once the counter passes the list size,
 * launchUfo runs once, and launchActivity either opens FinishActivity or, while the screen is
 * paused, waits for onResume.
 */
package com.bridazo.neon.screens.boost

import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.BOOST
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.screens.common.FinishActivity
import com.bridazo.neon.utils.Images

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_boost_close.*

class BoostCloseActivity : BaseActivity() {

    companion object {
        private const val KEY_APPS = "apps"
        private const val KEY_TYPE = "type"

        /**
         * Builds the only input this screen reads: the apps list to close and the screen type,
         * both read back in onCreate under the same keys.
         */
        fun makeIntent(activity: Activity, apps: ArrayList<App>, type: Int): Intent {
            return Intent(activity, BoostCloseActivity::class.java).apply {
                putExtra(KEY_APPS, apps)
                putExtra(KEY_TYPE, type)
            }
        }
    }

    private var type = BOOST

    @Inject
    lateinit var repository: DataRepository

    lateinit var activityManager: ActivityManager

    // The handler runs every delayed step (the next launch and launchUfo) on the main thread, so
    // the counter and the views are only touched there.
    private var handler = Handler()
    private lateinit var imageViews: Array<ImageView>
    private lateinit var relativeLayouts: Array<RelativeLayout>
    // 1-based index of the app being closed; launch increments it before use, so 0 means no app
    // has been handled yet.
    private var current = 0

    // A single shared Runnable, so removeCallbacksAndMessages in onDestroy cancels every pending
    // step, whichever chain posted it.
    private var runnable: Runnable = Runnable { launch() }

    private lateinit var apps: ArrayList<App>

    // Several chains reach the end of the list, and this flag lets only the first one schedule
    // launchUfo.
    private var isNeedLaunchNext = true

    @Inject
    lateinit var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        // The type is read before super.onCreate, so anything in that call that reads
        // getTitleForMetric sees the intent's type rather than the BOOST default.
        type = intent.getIntExtra(KEY_TYPE, BOOST)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boost_close)
        activityManager = getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        // The extra is required: a missing list throws here instead of failing later in launch.
        apps = intent.getParcelableArrayListExtra(KEY_APPS)!!
        initUI()
    }

    override fun getTitleForMetric(): String =
        if (type == BOOST) "Буст - закрытие приложений" else "Батарея - закрытие приложений"

    private fun initUI() {
        if (type == BOOST) {
            tvTitle.setText(R.string.boost_title)
            tvDesc.setText(R.string.boost_closes)
        } else {
            tvTitle.setText(R.string.battery_title)
            tvDesc.setText(R.string.battery_close_apps)
        }
        ivBack.setOnClickListener { onBackPressed() }
        imageViews = arrayOf(ivApp1, ivApp2, ivApp3)
        relativeLayouts = arrayOf(rlApp1, rlApp2, rlApp3)
        // Shows the total as "/N"; tvCurrent holds the running number, so together they read like
        // "2/5".
        tvAll.text = "/${apps.size}"
        initAnimations()
    }

    private var isResume = false
    // Set when launchActivity runs while the screen is not resumed; onResume then does the launch
    // it missed.
    private var isNeedLaunchActivity = false

    override fun onResume() {
        super.onResume()
        isResume = true
        if (isNeedLaunchActivity) {
            isNeedLaunchActivity = false
            launchActivity()
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    // Each call handles the app at index current - 1, or, past the end, ends the sequence. With 5
    // apps, calls 1 to 5 close apps and the 6th schedules launchUfo.
    private fun launch() {
        current++
        if (current <= apps.size) {
            val app = apps[current - 1]
            // The process kill happens before the view check, so apps are still closed even if the
            // views are gone.
            activityManager.killBackgroundProcesses(app.packageName)
            if (clUfo != null) {
                tvCurrent.text = current.toString()

                // The icon starts and ends at random angles in -180..180 degrees, so each icon
                // spins differently.
                val from = IntRange(-180, 180).random().toFloat()
                val to = IntRange(-180, 180).random().toFloat()

                // Cycle through the three app slots, each with its own horizontal offset
                val x: Float
                val slot: Int
                when (current % 3) {
                    1 -> {
                        x = 0.0F
                        slot = 1
                    }
                    2 -> {
                        x = 0.4F
                        slot = 2
                    }
                    else -> {
                        x = -0.4F
                        slot = 3
                    }
                }
                // Slot numbers are 1-based, so 1 is subtracted to index the arrays. For example,
                // current 4 gives 4 % 3 = 1, which is slot 1 with offset 0, and current 6 gives 0,
                // which is slot 3 with offset -0.4.
                val imageView = imageViews[slot - 1]
                val relativeLayout = relativeLayouts[slot - 1]

                Images.loadImageFromAppInfo(imageView, app.applicationInfo)
                imageView.clearAnimation()
                // Clearing any animation still running on the reused slot lets the new icon start
                // from its resting place.
                relativeLayout.clearAnimation()

                // The layout drifts sideways by the slot's offset and rises by 55% of the parent's
                // height, while the icon inside it spins and shrinks to 60%.
                val translateAnimation = TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, x,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, -0.55f
                )

                val rotateAnimation = RotateAnimation(
                    from, to,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f
                )
                val scaleAnimation = ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f)
                val animationSet = AnimationSet(false)
                animationSet.addAnimation(rotateAnimation)
                animationSet.addAnimation(scaleAnimation)
                // Both animations use the same 1000 ms duration and 50 ms offset, so the rise and
                // the spin end together.
                animationSet.duration = 1000
                animationSet.startOffset = 50
                translateAnimation.duration = 1000
                translateAnimation.startOffset = 50
                relativeLayout.startAnimation(translateAnimation)
                imageView.startAnimation(animationSet)
                animationSet.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The end of the icon animation drives the chain: the next launch comes
                        // 500 ms later, so each chain closes about one app every 1.55 s.
                        handler.postDelayed(runnable, 500)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }

                })
            }
        } else {
            if (isNeedLaunchNext) {
                isNeedLaunchNext = false
                handler.postDelayed({ launchUfo() }, 500)
            }
        }
    }

    // Starts the UFO's endless bob (2% of its height up and down every 3 s) and the light's blink
    // (every 500 ms), then starts three launch chains, spaced 500 ms apart, so all three slots
    // animate at once.
    private fun initAnimations() {
        val anim = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, -0.02f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.02f
        )

        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.REVERSE
        anim.duration = 3000
        clUfo.startAnimation(anim)

        val alpha = AlphaAnimation(1.0f, 0.0f)
        alpha.duration = 500
        alpha.repeatCount = ValueAnimator.INFINITE
        alpha.repeatMode = ValueAnimator.REVERSE
        ivUfoLight.startAnimation(alpha)

        launch()
        handler.postDelayed(runnable, 500)
        handler.postDelayed(runnable, 1000)

    }

    override fun onDestroy() {
        super.onDestroy()
        // A screen left early kills no more apps and launches nothing.
        handler.removeCallbacksAndMessages(null)
    }

    // Stops the bobbing, blinking and slot animations, hides the light, then moves the UFO up by
    // three times its own height in 1 s. When that ends, the UFO is hidden and launchActivity is
    // called.
    private fun launchUfo() {
        if (clUfo != null) {
            ivUfoLight.clearAnimation()
            clUfo.clearAnimation()
            for (relativeLayout in relativeLayouts) {
                relativeLayout.clearAnimation()
            }
            ivUfoLight.visibility = View.INVISIBLE

            val anim = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -3f
            )
            anim.repeatCount = 0
            anim.duration = 1000
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    clUfo.visibility = View.INVISIBLE
                    launchActivity()
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
            clUfo.startAnimation(anim)
        }
    }

    // Stores the current time as the last RAM clean and opens the finish screen with the number of
    // apps as text. If the screen is paused, it only sets the flag that onResume checks.
    private fun launchActivity() {
        if (isResume) {
            keyStorage.setTimeLastRamClean(System.currentTimeMillis())
            startActivity(
                FinishActivity.makeIntent(
                    this, type, apps.size.toString()
                )
            )
            finish()
        } else {
            isNeedLaunchActivity = true
        }
    }
}
