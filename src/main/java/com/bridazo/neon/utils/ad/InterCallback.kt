package com.bridazo.neon.utils.ad

/**
 * Interstitial events from AdHelper; implement only the ones needed.
 */
interface InterCallback {
    fun onInterLoaded() {}

    fun onInterShowed() {}

    fun onInterClicked() {}

    fun onInterClosed() {}

    fun onInterFailed() {}
}
