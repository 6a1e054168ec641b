/*
 * Pairs a loaded native ad with an index and a counter starting at zero.
 */
package com.bridazo.neon.model

import com.google.android.gms.ads.nativead.NativeAd

data class NativeAdWrapper (
    var countView: Int = 0,
    var nativeAd: NativeAd,
    var index: Int
    )
