// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK 20.x, not served here):
// reaches no ad server; every native ad asked for loads shortly after, on the main looper, with
// plain values (a headline, a body, a call to action, a solid-colour icon and media image). The
// AdListener is kept for the API's shape; no load fails, so it is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collections;
import java.util.List;

public class AdLoader {
    private static final long LOAD_DELAY_MS = 100;

    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loading = 0;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener) {
        this.nativeAdLoadedListener = nativeAdLoadedListener;
    }

    public void loadAd(AdRequest adRequest) {
        loadAds(adRequest, 1);
    }

    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        for (int i = 0; i < maxNumberOfAds; i++) {
            loading++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading--;
                    if (nativeAdLoadedListener != null) {
                        nativeAdLoadedListener.onNativeAdLoaded(new StandInNativeAd());
                    }
                }
            }, LOAD_DELAY_MS);
        }
    }

    public boolean isLoading() {
        return loading > 0;
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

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

        @Override
        public Uri getUri() {
            return null;
        }

        @Override
        public double getScale() {
            return 1.0;
        }
    }

    private static class StandInNativeAd extends NativeAd {
        private static final int ICON_COLOR = 0xFFFF9800;
        private static final int MEDIA_COLOR = 0xFF3F51B5;

        private final NativeAd.Image icon = new StandInImage(ICON_COLOR);
        private final MediaContent mediaContent = new MediaContent() {
            @Override
            public float getAspectRatio() {
                return 16f / 9f;
            }

            @Override
            public boolean hasVideoContent() {
                return false;
            }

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
        public List<NativeAd.Image> getImages() {
            return Collections.<NativeAd.Image>singletonList(new StandInImage(MEDIA_COLOR));
        }

        @Override
        public String getAdvertiser() {
            return "Advertiser";
        }

        @Override
        public Double getStarRating() {
            return null;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public String getPrice() {
            return null;
        }

        @Override
        public MediaContent getMediaContent() {
            return mediaContent;
        }

        @Override
        public void destroy() {
        }
    }
}
