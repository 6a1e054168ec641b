// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK 20.x, not served here):
// reaches no ad server; every native ad asked for loads shortly after, on the main looper, with
// plain values (a headline, a body, a call to action, a solid-colour icon and media image). The
// AdListener is kept for the API's shape; no load fails, so it is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private static final long LOAD_DELAY_MS = 100;

    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener) {
        this.nativeAdLoadedListener = nativeAdLoadedListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        // Posts one fixed ad per count, all after the same delay, and ignores the request; the SDK
        // fetches ads from its server and may return fewer.
        for (int i = 0; i < maxNumberOfAds; i++) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeAdLoadedListener != null) {
                        nativeAdLoadedListener.onNativeAdLoaded(new StandInNativeAd());
                    }
                }
            }, LOAD_DELAY_MS);
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

        /**
         * The context and ad unit id are ignored here; the SDK uses the unit id to choose which
         * ads to serve.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener) {
            this.nativeAdLoadedListener = onNativeAdLoadedListener;
            return this;
        }

        public Builder withAdListener(AdListener adListener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdLoadedListener);
        }
    }

    private static class StandInImage extends NativeAd.Image {
        private final int color;

        StandInImage(int color) {
            this.color = color;
        }

        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(color);
        }
    }

    private static class StandInNativeAd extends NativeAd {
        private static final int ICON_COLOR = 0xFFFF9800;
        private static final int MEDIA_COLOR = 0xFF3F51B5;

        private final NativeAd.Image icon = new StandInImage(ICON_COLOR);
        private final MediaContent mediaContent = new MediaContent() {
            @Override
            public Drawable getMainImage() {
                return new ColorDrawable(MEDIA_COLOR);
            }
        };

        @Override
        public String getHeadline() {
            return "Test ad";
        }

        @Override
        public String getBody() {
            return "A stand-in native ad.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public MediaContent getMediaContent() {
            return mediaContent;
        }

        /**
         * Frees nothing here, whereas the SDK's destroy releases the ad's resources.
         */
        @Override
        public void destroy() {
        }
    }
}
