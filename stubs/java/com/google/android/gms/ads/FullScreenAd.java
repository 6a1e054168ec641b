// Part of the Google Mobile Ads SDK 20.x stand-in (not served here): what the interstitial and the
// rewarded stand-ins share. A load succeeds shortly after, on the main looper; show opens nothing,
// it reports onAdShowedFullScreenContent, then soon after onAdDismissedFullScreenContent, as if
// the user had closed the ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private static final long LOAD_DELAY_MS = 100;
    private static final long SHOW_DURATION_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;

    /** Hands the loaded ad to [loadCallback] shortly after, on the main looper. */
    protected static <AdT> void deliver(final AdT ad, final AdLoadCallback<AdT> loadCallback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(ad);
            }
        }, LOAD_DELAY_MS);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /** Shows the ad: showed, then [whileShown] runs, then soon after dismissed. */
    protected void present(final Runnable whileShown) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdShowedFullScreenContent();
                }
                whileShown.run();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.onAdDismissedFullScreenContent();
                        }
                    }
                }, SHOW_DURATION_MS);
            }
        });
    }
}
