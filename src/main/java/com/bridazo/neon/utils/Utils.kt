package com.bridazo.neon.utils

import android.view.View
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADING

object Utils {

    /**
     * Short counts for likes and comments: 999 stays "999", 1500 gives "1.5K", 2000000 gives "2M".
     */
    fun getFormattedNumber(number: Int): String {
        return when {
            number < 1000 -> number.toString()
            number < 1000000 -> shorten(number / 1000.0) + "K"
            else -> shorten(number / 1000000.0) + "M"
        }
    }

    private fun shorten(value: Double): String {
        val rounded = Math.floor(value * 10) / 10
        return if (rounded % 1.0 == 0.0) rounded.toLong().toString() else rounded.toString()
    }

    /**
     * Shows one of the three views for a feed state (StatusKt): LOADING the progress, ERROR the
     * retry block, and LOADED or LOADED_ALL (also an empty list) the content.
     */
    fun updateStatus(state: Int, content: View, progress: View, retry: View) {
        progress.visibility = if (state == LOADING) View.VISIBLE else View.GONE
        retry.visibility = if (state == ERROR) View.VISIBLE else View.GONE
        content.visibility = if (state == LOADING || state == ERROR) View.GONE else View.VISIBLE
    }
}
