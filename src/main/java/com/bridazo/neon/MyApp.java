package com.bridazo.neon;

import android.app.Application;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.bridazo.neon.di.AppComponent;
import com.bridazo.neon.di.DaggerAppComponent;
import com.bridazo.neon.di.MainModule;
import com.bridazo.neon.repository.KeyStorage;
import com.bridazo.neon.service.GeneralService;
import com.bridazo.neon.utils.ad.AdHelper;
import com.orhanobut.hawk.Hawk;

import javax.inject.Inject;

/**
 * Builds the component every screen injects from, keeps the rewarded ad helper that outlives the
 * screens, and starts the quick-action notification service.
 */
public class MyApp extends Application {

    @Inject
    KeyStorage keyStorage;

    private AppComponent component;

    private AdHelper adHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Hawk first: KeyStorage keeps premium, server and country in it.
        Hawk.init(this).build();
        component = DaggerAppComponent.builder()
                .withApplication(this)
                .mainModule(new MainModule(this))
                .build();
        component.inject(this);
        registerActivityLifecycleCallbacks(new ApplicationObserver());
        ContextCompat.startForegroundService(this, new Intent(this, GeneralService.class));
        adHelper = new AdHelper();
        initReward();
    }

    public AppComponent getComponent() {
        return component;
    }

    public AdHelper getAdHelper() {
        return adHelper;
    }

    /**
     * Starts loading the rewarded ad that RegionActivity shows before a server can be picked.
     */
    public void initReward() {
        adHelper.initReward(this);
    }
}
