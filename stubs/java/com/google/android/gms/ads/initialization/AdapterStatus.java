// Stand-in for com.google.android.gms.ads.initialization.AdapterStatus (Google Mobile Ads SDK
// 20.x, not served here); the stand-in SDK has no mediation adapters, so none is ever reported.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    State getInitializationState();

    String getDescription();

    int getLatency();

    enum State {
        NOT_READY,
        READY
    }
}
