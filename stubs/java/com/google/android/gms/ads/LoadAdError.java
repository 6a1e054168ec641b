// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK 20.x, not served
// here). The stand-in never fails a load, so nothing creates one; it exists for the callbacks'
// signatures.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
