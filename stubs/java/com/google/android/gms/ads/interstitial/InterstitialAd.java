// Stand-in for com.google.android.gms.ads.interstitial.InterstitialAd (Google Mobile Ads SDK 20.x,
// not served here): every load succeeds shortly after, on the main looper; show() opens nothing,
// it reports onAdShowedFullScreenContent, then soon after onAdDismissedFullScreenContent, as if
// the user had closed the ad (see FullScreenAd).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        deliver(new InterstitialAd(), loadCallback);
    }

    public void show(Activity activity) {
        present(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
