// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (Google Mobile Ads SDK 20.x, not
// served here): the type of the reward callback's argument, which the app does not read.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
