package com.bridazo.neon.utils

import android.util.Log

/**
 * Stands in for the AppMetrica (Yandex) screen report, which is not served here: the screen name
 * is only written to the log.
 */
object YandexHelper {

    fun reportAboutScreen(screen: String) {
        Log.d("YandexHelper", "screen: $screen")
    }
}
