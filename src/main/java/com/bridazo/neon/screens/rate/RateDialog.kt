/*
 * Shows a full-screen dialog that plays a bundled raw video and asks the user to rate the app. The
 * video view gets its scale type and source in onViewCreated, then plays, pauses and stops in step
 * with onResume, onPause and onStop. The close and not-now controls only dismiss. The OK button
 * opens the app's store listing through the market scheme, falls back to the web store page if no
 * activity handles that, and then dismisses.
 */
package com.bridazo.neon.screens.rate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseDialogFragment
import com.bridazo.neon.view.TextureVideoView
import javax.inject.Inject

class RateDialog : BaseDialogFragment(), View.OnClickListener {

    @Inject
    lateinit var keyStorage: KeyStorage

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        // The style is set here because it has to be in place before the dialog itself is built,
        // which happens after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_rate, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextureVideoView>(R.id.tvv).setScaleType(TextureVideoView.ScaleType.DEFAULT)
        val path = "android.resource://${requireContext().packageName}/raw/rate_us"
        requireView().findViewById<TextureVideoView>(R.id.tvv).setDataSource(Uri.parse(path))

        // The fragment itself listens on all three controls, and onClick branches on the view id.
        requireView().findViewById<Button>(R.id.btnOk).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnNotNow).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Each call looks the video view up again through requireView, which throws if the
        // fragment has no view at that point.
        requireView().findViewById<TextureVideoView>(R.id.tvv).play()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<TextureVideoView>(R.id.tvv).pause()
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextureVideoView>(R.id.tvv).stop()
    }



    override fun onClick(view: View) {
        val appPackageName = requireContext().packageName // getPackageName() from Context or Activity object
        when (view.id) {
            R.id.ivClose, R.id.btnNotNow -> dismiss()

           R.id.btnOk -> {
               try {
                   // The market scheme targets an installed store app; if nothing handles it,
                   // startActivity throws ActivityNotFoundException and the catch opens the web
                   // page instead.
                   startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
               } catch (anfe: ActivityNotFoundException) {
                   startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
               }
               // Reached after either intent starts, so the dialog closes once the store is
               // opened.
               dismiss()
           }
        }
    }

    override fun getTitleForMetric(): String = "Оценить"

    companion object {
        /**
         * The simple class name gives a fixed tag string for this dialog.
         */
        val TAG = RateDialog::class.java.simpleName
    }
}
