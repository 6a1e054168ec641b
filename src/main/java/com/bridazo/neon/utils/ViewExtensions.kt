package com.bridazo.neon.utils

import android.animation.ObjectAnimator
import android.content.res.Resources
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Lines a long comment shows before it is cut with an ellipsis; the whole text is on the theme
 * screen that a tap opens.
 */
private const val COLLAPSED_LINES = 4

/**
 * dp to pixels with the screen density, e.g. getPx(20) is 60 at density 3.
 */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * Animates from the current value to value over duration ms: the progress when isPrimary, else
 * the secondary progress.
 */
fun ProgressBar.setAnimateProgress(value: Int, duration: Int, isPrimary: Boolean) {
    ObjectAnimator.ofInt(this, if (isPrimary) "progress" else "secondaryProgress", value)
        .setDuration(duration.toLong())
        .start()
}

fun TextView.setExpandableText(text: String) {
    maxLines = COLLAPSED_LINES
    ellipsize = TextUtils.TruncateAt.END
    this.text = text
}
