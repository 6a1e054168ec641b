/*
 * Reports screen opening and closing to the Yandex and Amplitude helpers under the title a
 * subclass returns; a null title skips the reports. On resume it consumes the global interstitial
 * flag in ApplicationObserver and may open ReopenActivity. On back it can open MainActivity when
 * this screen was the last one in its task.
 */
package com.bridazo.neon.screens.common

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bridazo.neon.ApplicationObserver
import com.bridazo.neon.R
import com.bridazo.neon.screens.main.MainActivity
import com.bridazo.neon.screens.reopen.ReopenActivity
import com.bridazo.neon.utils.AmplitudeEvent
import com.bridazo.neon.utils.YandexHelper

abstract class BaseActivity : AppCompatActivity() {

    companion object {}

    abstract fun getTitleForMetric(): String?

    private var isNeedLaunchMainIfRoot = false

    /**
     * Subclasses turn this off to stay on screen when the interstitial flag is set; the flag is
     * still cleared when they resume.
     */
    private var isReopenEnabled = true

    protected fun setReopenEnabled(isEnabled: Boolean) {
        isReopenEnabled = isEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getTitleForMetric()
        title?.apply {
            YandexHelper.reportAboutScreen(this)
            AmplitudeEvent.reportEvent(getString(R.string.action_open_screen), this)
        }
    }

    override fun onResume() {
        super.onResume()

        val isNeedShowInterstitial = ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL

        // The flag is cleared before the check, so only the first activity to resume sees it, even
        // one with reopen disabled.
        ApplicationObserver.IS_NEED_SHOW_INTERSTITIAL = false

        if (isReopenEnabled && isNeedShowInterstitial) {
            startActivity(Intent(this,
                    ReopenActivity::class.java))
        }
    }


    override fun onPause() {
        super.onPause()

    }

    /**
     * Close is reported only to Amplitude, and only when finish runs, not when the system destroys
     * the activity.
     */
    override fun finish() {
        getTitleForMetric()?.apply {
            AmplitudeEvent.reportEvent(getString(R.string.action_close_screen), this)
        }
        super.finish()
    }

    protected fun setNeedLaunchMainIfRoot(isNeed: Boolean) {
        isNeedLaunchMainIfRoot = isNeed
    }

    protected fun isNeedLaunchMainIfRoot(): Boolean {
        return isNeedLaunchMainIfRoot
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // isTaskRoot means no other activity of this task lies below, so after back MainActivity
        // opens instead of the app closing; the flag is reset first so this happens once.
        if (isNeedLaunchMainIfRoot && isTaskRoot) {
            setNeedLaunchMainIfRoot(false)
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

}
