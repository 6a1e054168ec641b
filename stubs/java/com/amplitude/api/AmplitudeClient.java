// Stand-in for com.amplitude.api.AmplitudeClient (Amplitude Android SDK, not served here): sends
// nothing anywhere; each event is only written to the debug log.
package com.amplitude.api;

import android.util.Log;

import org.json.JSONObject;

public class AmplitudeClient {
    private static final String TAG = "Amplitude";

    AmplitudeClient() {
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        Log.d(TAG, eventType + " " + eventProperties);
    }
}
