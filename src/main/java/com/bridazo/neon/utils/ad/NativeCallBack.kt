package com.bridazo.neon.utils.ad

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Native ad events from AdHelper.initNative; the receiver owns a loaded ad and destroys it.
 */
interface NativeCallBack {
    fun onNativeLoaded(nativeAd: NativeAd) {}

    fun onNativeFailed() {}
}
