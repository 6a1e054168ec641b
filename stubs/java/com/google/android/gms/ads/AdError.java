// Stand-in for com.google.android.gms.ads.AdError (Google Mobile Ads SDK 20.x, not served here):
// the type of the failed-to-show callback; the stand-in never fails, so nothing creates one.
package com.google.android.gms.ads;

public class AdError {
}
