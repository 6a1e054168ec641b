// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK 20.x, not served here):
// carries nothing, since the stand-in loads every ad it is asked for.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
