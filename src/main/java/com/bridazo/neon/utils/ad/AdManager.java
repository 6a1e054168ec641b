package com.bridazo.neon.utils.ad;

import android.content.Context;

import com.bridazo.neon.model.NativeAdWrapper;
import com.bridazo.neon.repository.KeyStorage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * One per app: keeps POOL_SIZE native ads loaded ahead for the screens that show one in a slot.
 * An ad counts as taken once its countView is above 0 (each screen raises it when it shows the
 * ad), and goes back through destroyWrapper. Premium users get none.
 */
public class AdManager {
    private static final int POOL_SIZE = 3;

    private final Context context;
    private final KeyStorage keyStorage;
    private final List<NativeAdWrapper> wrappers = new ArrayList<>();
    private int loading = 0;
    private int index = 0;

    public AdManager(Context context, KeyStorage keyStorage) {
        this.context = context;
        this.keyStorage = keyStorage;
    }

    /**
     * An ad not shown yet, or null when none is ready; either way the pool is topped up.
     */
    public NativeAdWrapper getAd() {
        if (keyStorage.isPremium()) return null;
        NativeAdWrapper result = null;
        for (NativeAdWrapper wrapper : wrappers) {
            if (wrapper.getCountView() == 0) {
                result = wrapper;
                break;
            }
        }
        load(result == null ? 0 : 1);
        return result;
    }

    /**
     * Destroys an ad a screen no longer shows; null is ignored.
     */
    public void destroyWrapper(NativeAdWrapper wrapper) {
        if (wrapper == null) return;
        for (int i = 0; i < wrappers.size(); i++) {
            if (wrappers.get(i) == wrapper) {
                wrappers.remove(i);
                break;
            }
        }
        wrapper.getNativeAd().destroy();
    }

    /**
     * Destroys every ad held and loads a fresh pool.
     */
    public void destroyAllAds() {
        for (NativeAdWrapper wrapper : wrappers) {
            wrapper.getNativeAd().destroy();
        }
        wrappers.clear();
        load(0);
    }

    /**
     * Loads what is missing for POOL_SIZE unshown ads, not counting those already loading and
     * the taken one that getAd is about to hand out.
     */
    private void load(int taken) {
        if (keyStorage.isPremium()) return;
        int unshown = -taken;
        for (NativeAdWrapper wrapper : wrappers) {
            if (wrapper.getCountView() == 0) unshown++;
        }
        final int count = POOL_SIZE - unshown - loading;
        if (count <= 0) return;
        loading += count;
        new AdLoader.Builder(context, AdHelper.NATIVE_ID)
                .forNativeAd(nativeAd -> {
                    loading = Math.max(0, loading - 1);
                    wrappers.add(new NativeAdWrapper(0, nativeAd, index++));
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = Math.max(0, loading - count);
                    }
                })
                .build()
                .loadAds(new AdRequest.Builder().build(), count);
    }
}
