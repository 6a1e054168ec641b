/*
 * Binds a RecyclerView row that shows a Google native ad, or collapses the row when the bound item
 * is not an ad. The first init block narrows the image start margin and the horizontal paddings
 * when isSmallMargin is set. The second init block registers the layout's asset views with the
 * NativeAdView once per holder. bind then fills each asset from the NativeAdWrapper, hides the
 * ones the ad lacks, and finally attaches the ad to the view.
 */
package com.bridazo.neon.screens.comminity.common

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.paris.utils.setPaddingEnd
import com.airbnb.paris.utils.setPaddingStart
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.bridazo.neon.R
import com.bridazo.neon.model.NativeAdWrapper
import com.bridazo.neon.utils.getPx

class AdHolder(itemView: View, private val isSmallMargin: Boolean = false) : RecyclerView.ViewHolder(itemView) {
    private val ivAd = itemView.findViewById<ImageView>(R.id.ivAd)
    private val llDescs = itemView.findViewById<LinearLayout>(R.id.llDescs)
    private val adView = itemView.findViewById<NativeAdView>(R.id.nativeAdView)
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val text = itemView.findViewById<TextView>(R.id.text)
    private val cta = itemView.findViewById<Button>(R.id.cta)
    private val media = itemView.findViewById<MediaView>(R.id.media)

    init {
        // ivAd must sit in a FrameLayout, because its layout params are cast to
        // FrameLayout.LayoutParams. The same getPx(20) value serves as that margin and as every
        // start and end padding set here.
        if (isSmallMargin) {
            val margin = getPx(20)
            ivAd.layoutParams = (ivAd.layoutParams as FrameLayout.LayoutParams).also {
                it.marginStart = margin
            }
            llDescs.setPaddingStart(margin)
            llDescs.setPaddingEnd(margin)
            cta.setPaddingStart(margin)
            cta.setPaddingEnd(margin)
        }
    }

    init {
        // These views must be registered with the ad view before setNativeAd is called in bind, so
        // the ad is attached to these exact views.
        adView.mediaView = media
        adView.headlineView = title
        adView.bodyView = text
        adView.callToActionView = cta
        adView.iconView = icon
    }

    fun bind(value: Any?) {
        if (value is NativeAdWrapper) {
            val nativeAd = value.nativeAd
            (adView.headlineView as TextView).text = nativeAd.headline
            // A missing body or call-to-action becomes INVISIBLE and keeps its space, while a
            // missing media or icon becomes GONE and collapses.
            if (nativeAd.body == null) {
                adView.bodyView.visibility = View.INVISIBLE
            } else {
                adView.bodyView.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = nativeAd.body
            }

            if (nativeAd.mediaContent == null) {
                adView.mediaView.visibility = View.GONE
            } else {
                adView.mediaView.visibility = View.VISIBLE
                adView.mediaView.setMediaContent(nativeAd.mediaContent)
            }

            if (nativeAd.callToAction == null) {
                adView.callToActionView.visibility = View.INVISIBLE
            } else {
                adView.callToActionView.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = nativeAd.callToAction
            }

            if (nativeAd.icon == null) {
                adView.iconView.visibility = View.GONE
            } else {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
                adView.iconView.visibility = View.VISIBLE
            }

            // This call comes after every asset has been filled, so the attached ad sees the final
            // content.
            adView.setNativeAd(nativeAd)
            // adView must be the item's root view, since its params are cast to
            // RecyclerView.LayoutParams.
            adView.layoutParams = (adView.layoutParams as RecyclerView.LayoutParams).apply {
                height = RecyclerView.LayoutParams.WRAP_CONTENT
            }
            adView.visibility = View.VISIBLE
        } else {
            // Any non-ad value, including null, shrinks a recycled row to zero height so it takes
            // no room in the list.
            adView.layoutParams = (adView.layoutParams as RecyclerView.LayoutParams).apply {
                height = 0
            }
            adView.visibility = View.GONE
        }
    }
}
