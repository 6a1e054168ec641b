/*
 * Reports fragment opening in onCreate and closing in onDestroy to the Yandex and Amplitude
 * helpers, under the title a subclass returns.
 */
package com.bridazo.neon.screens.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bridazo.neon.R
import com.bridazo.neon.utils.AmplitudeEvent
import com.bridazo.neon.utils.YandexHelper

abstract class BaseFragment : Fragment() {
    /**
     * Returning null skips all reports for this fragment.
     */
    abstract fun getTitleForMetric(): String?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getTitleForMetric()
        title?.apply {
            YandexHelper.reportAboutScreen(this)
            AmplitudeEvent.reportEvent(getString(R.string.action_open_screen), this)
        }
    }

    /**
     * reportAboutScreen runs here as well as in onCreate, so Yandex gets a screen report on both
     * open and destroy.
     */
    override fun onDestroy() {
        getTitleForMetric()?.apply {
            YandexHelper.reportAboutScreen(this)
            AmplitudeEvent.reportEvent(getString(R.string.action_close_screen), this)
        }
        super.onDestroy()
    }
}
