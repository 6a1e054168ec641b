package com.bridazo.neon.utils.ad;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.neon.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads and shows one interstitial, native and rewarded ad at a time for its screen.
 * interStatus and rewardStatus: 0 loading, 1 loaded and waiting to be shown, 2 none (at the
 * start, after a failure and after showing).
 */
public class AdHelper {
    // Google's public test ad units, placeholders for the real ones.
    static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    static final String NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    static final String REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";

    private boolean canShowInterAfterLoading;
    private boolean isResume = true;
    private boolean isNeedShowOnResume = false;
    private boolean isDestroyed = false;
    private int interStatus = 2;
    private int rewardStatus = 2;
    private InterCallback interCallback;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    public AdHelper() {
        this(false);
    }

    /**
     * With canShowInterAfterLoading an interstitial is shown as soon as it has loaded; without it
     * the ad waits for showLoadedAd.
     */
    public AdHelper(boolean canShowInterAfterLoading) {
        this.canShowInterAfterLoading = canShowInterAfterLoading;
    }

    public int getInterStatus() {
        return interStatus;
    }

    public int getRewardStatus() {
        return rewardStatus;
    }

    public void setCanShowInterAfterLoading(boolean canShowInterAfterLoading) {
        this.canShowInterAfterLoading = canShowInterAfterLoading;
    }

    public void setInterCallback(InterCallback interCallback) {
        this.interCallback = interCallback;
    }

    /**
     * While paused an ad is not shown; one that was due is shown on the next resume.
     */
    public void setResume(boolean isResume, Activity activity) {
        this.isResume = isResume;
        if (isResume && isNeedShowOnResume) {
            isNeedShowOnResume = false;
            showLoadedAd(activity);
        }
    }

    /**
     * Loads an interstitial and reports to callback, which replaces any earlier one. An ad already
     * loaded is reported (and shown if allowed) at once; one still loading is not asked for twice.
     */
    public void initInterAds(final Activity activity, InterCallback callback) {
        interCallback = callback;
        if (interStatus == 1) {
            onInterLoaded(activity);
            return;
        }
        if (interStatus == 0) return;
        interStatus = 0;
        InterstitialAd.load(activity, INTERSTITIAL_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                if (isDestroyed) return;
                interstitialAd = ad;
                interStatus = 1;
                onInterLoaded(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (isDestroyed) return;
                interStatus = 2;
                if (interCallback != null) interCallback.onInterFailed();
            }
        });
    }

    private void onInterLoaded(Activity activity) {
        if (interCallback != null) interCallback.onInterLoaded();
        if (canShowInterAfterLoading) showLoadedAd(activity);
    }

    /**
     * Shows the loaded interstitial; does nothing without one. The events go to the callback set
     * at the time they happen.
     */
    public void showLoadedAd(Activity activity) {
        if (interStatus != 1 || interstitialAd == null) return;
        if (!isResume) {
            isNeedShowOnResume = true;
            return;
        }
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        interStatus = 2;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (interCallback != null) interCallback.onInterShowed();
            }

            @Override
            public void onAdClicked() {
                if (interCallback != null) interCallback.onInterClicked();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (interCallback != null) interCallback.onInterClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (interCallback != null) interCallback.onInterFailed();
            }
        });
        ad.show(activity);
    }

    public void initNative(Context context, final NativeCallBack callBack) {
        new AdLoader.Builder(context, NATIVE_ID)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        if (isDestroyed) {
                            nativeAd.destroy();
                        } else {
                            callBack.onNativeLoaded(nativeAd);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        if (!isDestroyed) callBack.onNativeFailed();
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void initReward(Context context) {
        if (rewardStatus != 2) return;
        rewardStatus = 0;
        RewardedAd.load(context, REWARDED_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                rewardStatus = 1;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardStatus = 2;
            }
        });
    }

    /**
     * Shows the loaded rewarded ad and returns true, or returns false when none is loaded.
     * callback.onReward comes when the ad closes after the reward was earned.
     */
    public boolean showReward(Activity activity, final RewardCallback callback) {
        if (rewardStatus != 1 || rewardedAd == null) return false;
        RewardedAd ad = rewardedAd;
        rewardedAd = null;
        rewardStatus = 2;
        final boolean[] isEarned = {false};
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (isEarned[0]) callback.onReward();
            }
        });
        ad.show(activity, rewardItem -> isEarned[0] = true);
        return true;
    }

    /**
     * Drops the callback and any ad not shown; later load results are ignored. Native ads handed
     * out belong to their screens, which destroy them.
     */
    public void destroy() {
        isDestroyed = true;
        interCallback = null;
        interstitialAd = null;
        isNeedShowOnResume = false;
        interStatus = 2;
    }

    /**
     * Fills layout_ad_admob with the ad and puts it into container in place of what was there.
     * style 1 is the compact card of the home screen, without the media view; the other styles
     * (2 settings, reopen and finish, 3 finish and bye, 4 connecting) show it.
     */
    public static void populateNativeAdView(LayoutInflater inflater, NativeAd nativeAd, ViewGroup container, int style) {
        View root = inflater.inflate(R.layout.layout_ad_admob, container, false);
        NativeAdView adView = root.findViewById(R.id.nativeAdView);
        adView.setMediaView(adView.findViewById(R.id.media));
        adView.setHeadlineView(adView.findViewById(R.id.title));
        adView.setBodyView(adView.findViewById(R.id.text));
        adView.setCallToActionView(adView.findViewById(R.id.cta));
        adView.setIconView(adView.findViewById(R.id.icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (style == 1 || nativeAd.getMediaContent() == null) {
            adView.getMediaView().setVisibility(View.GONE);
        } else {
            adView.getMediaView().setVisibility(View.VISIBLE);
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);

        container.removeAllViews();
        container.addView(root);
    }
}
