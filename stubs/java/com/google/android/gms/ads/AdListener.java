// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK 20.x, not served
// here): the one callback the app overrides, with an empty body as in the SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
