// Stand-in for com.google.android.gms.ads.MediaContent (Google Mobile Ads SDK 20.x, not served
// here): a native ad's main media, here one still image.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    Drawable getMainImage();
}
