// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus (Google Mobile Ads
// SDK 20.x, not served here): the type of the initialisation callback's argument, which the app
// does not read.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
