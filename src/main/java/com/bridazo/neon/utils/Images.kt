package com.bridazo.neon.utils

import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

object Images {

    private val executor = Executors.newFixedThreadPool(3) { Thread(it).apply { isDaemon = true } }
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The last URL asked for per view: a recycled row that was rebound meanwhile does not get the
     * older picture.
     */
    private val requested = WeakHashMap<ImageView, String>()

    fun loadImageFromRes(view: ImageView, resId: Int) {
        // Through a drawable, not setImageResource: a GifImageView would decode it natively.
        view.setImageDrawable(AppCompatResources.getDrawable(view.context, resId))
    }

    /**
     * With isCircle the icon is cropped to a circle, as on the lock screen.
     */
    fun loadImageFromAppInfo(view: ImageView, info: ApplicationInfo, isCircle: Boolean = false) {
        val icon = view.context.packageManager.getApplicationIcon(info)
        if (isCircle) {
            view.setImageDrawable(RoundedBitmapDrawableFactory.create(view.resources, drawableToBitmap(icon, true)).apply {
                isCircular = true
            })
        } else {
            view.setImageDrawable(icon)
        }
    }

    /**
     * The picture is fetched on a background thread and set on the main thread. Without a network
     * or with a bad URL the view stays empty.
     */
    fun loadFromNet(view: ImageView, url: String) {
        requested[view] = url
        view.setImageDrawable(null)
        if (url.isEmpty()) return
        executor.execute {
            val bitmap = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                try {
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            } ?: return@execute
            mainHandler.post {
                if (requested[view] == url) view.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Draws the view as it is on screen; a view not laid out yet is measured at its wished size
     * first.
     */
    fun getBitmapFromView(view: View): Bitmap {
        if (view.width == 0 || view.height == 0) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * A BitmapDrawable gives its own bitmap unless isNew asks for a fresh copy, as for a bitmap
     * handed to RemoteViews or to a new drawable.
     */
    fun drawableToBitmap(drawable: Drawable, isNew: Boolean = false): Bitmap {
        if (!isNew && drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bounds = drawable.copyBounds()
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        drawable.bounds = bounds
        return bitmap
    }
}
