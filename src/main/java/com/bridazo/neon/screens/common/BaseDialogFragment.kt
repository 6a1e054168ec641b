/*
 * Reports dialog opening to the Yandex and Amplitude helpers in onCreate, and closing to Amplitude
 * in onDestroy, under the title the subclass returns.
 */
package com.bridazo.neon.screens.common

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.bridazo.neon.R
import com.bridazo.neon.utils.AmplitudeEvent
import com.bridazo.neon.utils.YandexHelper

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Returning null skips every report for this dialog.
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
     * Unlike the open path, closing is not reported to Yandex.
     */
    override fun onDestroy() {
        getTitleForMetric()?.apply {
            AmplitudeEvent.reportEvent(getString(R.string.action_close_screen), this)
        }
        super.onDestroy()
    }
}
