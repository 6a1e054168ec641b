/*
 * Shows a boost screen for one installed app, named by package, then launches that app. A percent
 * counter runs from 0 to 100 over a random 5 to 7 seconds while a video plays, and background
 * processes of installed apps are killed as the screen is set up. When the counter reaches 100,
 * launchNext starts the app only if the activity is resumed. Otherwise it sets isNeedLaunchNext,
 * and onResume performs the launch later.
 */
package com.bridazo.neon.screens.game

import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.Images
import com.bridazo.neon.view.TextureVideoView
import kotlinx.android.synthetic.main.activity_game_acceleration.*
import javax.inject.Inject

class GameAccelearationActivity : BaseActivity() {

    @Inject lateinit var keyStorage: KeyStorage

    private var mPackageName = ""
    private var appInfo: ApplicationInfo? = null

    /**
     * Set when the counter reaches 100 while paused, so the launch waits until the activity is
     * visible again.
     */
    private var isNeedLaunchNext = false
    private var isResume = false

    companion object {
        const val EXTRA_PACKAGE_NAME = "package_name"

        fun makeIntent(context: Context, packageName: String): Intent {
            val intent = Intent(context, GameAccelearationActivity::class.java)
            intent.putExtra(EXTRA_PACKAGE_NAME, packageName)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_acceleration)

        // The !! throws if the activity is started without the extra, so callers should build the
        // intent with makeIntent.
        mPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME)!!
        appInfo = try {
            packageManager.getApplicationInfo(mPackageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // An unknown or uninstalled package closes the screen at once, before any views are set
        // up.
        if (appInfo == null) {
            finish()
        } else {
            initUI()
        }
    }

    private fun initUI() {
        tvTitle.setText(R.string.game_acceleration)
        ivBack.setOnClickListener { onBackPressed() }
        tvv.setScaleType(TextureVideoView.ScaleType.DEFAULT)
        // This packageName is the activity's own package, not mPackageName, so the video comes
        // from this app's raw resources.
        tvv.setDataSource(Uri.parse("android.resource://" + packageName + "/raw/circles"))
        Images.loadImageFromAppInfo(ivApp, appInfo!!)
        tvAppName.text = packageManager.getApplicationLabel(appInfo!!).toString()

        // The update that delivers the final value 100 is what triggers launchNext.
        val anim = ValueAnimator.ofInt(0, 100)
        anim.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.getAnimatedValue() as Int
            tvPercent.text = currentValue.toString()
            if (currentValue == 100) {
                launchNext()
            }
        }
        // random() on the LongRange picks a duration from 5000 to 7000 ms inclusive; for example,
        // 6000 ms gives about 60 ms per percent step.
        anim.duration = (5000L..7000L).random()
        anim.start()

        // Runs synchronously on the main thread right after the animator starts.
        stopBgApps()
    }

    // Kills background processes of every installed application, ignoring any failure
    private fun stopBgApps() {
        try {
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (packageInfo in packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
                // This call needs the KILL_BACKGROUND_PROCESSES permission; a SecurityException or
                // any other failure ends the loop and is swallowed by the catch.
                am.killBackgroundProcesses(packageInfo.packageName)
            }
        } catch (t: Throwable) {
        }
    }

    override fun onResume() {
        super.onResume()
        tvv.play()
        isResume = true
        if (isNeedLaunchNext) {
            // Cleared before launching so a later resume cannot trigger a second launch.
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

    // Launches the game only while resumed; otherwise defers the launch until onResume
    private fun launchNext() {
        if (isResume) {
            val launchIntent: Intent? =
                    packageManager.getLaunchIntentForPackage(mPackageName)
            if (launchIntent != null) {
                // The assignment replaces any flags the launch intent already carried with
                // FLAG_ACTIVITY_NEW_TASK alone.
                launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(launchIntent)
            }
            // The screen finishes even when the package has no launch intent.
            finish()
        } else {
            isNeedLaunchNext = true
        }
    }

    override fun getTitleForMetric(): String {
        return "Игры - ускорение"
    }
}
