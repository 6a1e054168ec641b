package com.bridazo.neon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities. When one starts after all of them had stopped (the app went to the
 * background and came back), both flags are raised: BaseActivity then opens ReopenActivity, and
 * the lock and message screens ask for the pattern again.
 */
public class ApplicationObserver implements Application.ActivityLifecycleCallbacks {

    public static boolean IS_NEED_SHOW_INTERSTITIAL = false;

    public static boolean IS_NEED_SHOW_EXTRA = false;

    private int startedCount = 0;

    private boolean isInBackground = false;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (isInBackground) {
            isInBackground = false;
            IS_NEED_SHOW_INTERSTITIAL = true;
            IS_NEED_SHOW_EXTRA = true;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // A configuration change stops and restarts the activity without leaving the app.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            isInBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
