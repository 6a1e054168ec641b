/*
 * Full-screen leave dialog that plays a video from raw resources, adds one tappable row for each
 * entry of Type.getItems(-1, 2), and requests a native ad unless the user is premium. The host
 * activity must implement OnDialogListener, and onAttach enforces this. The exit button reports
 * through that listener before dismissing, while back and stay only dismiss. A tapped row opens
 * BlankActivity with the row's type. Video playback is driven by onResume, onPause and onStop, and
 * the ad objects are released in onDestroy.
 */
package com.bridazo.neon.screens.bye

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.nativead.NativeAd
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.Type
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.blank.BlankActivity
import com.bridazo.neon.screens.common.BaseDialogFragment
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.getPx
import com.bridazo.neon.utils.ad.AdHelper
import com.bridazo.neon.utils.ad.NativeCallBack
import com.bridazo.neon.view.TextureVideoView
import javax.inject.Inject

class ByeDialog : BaseDialogFragment(), View.OnClickListener, NativeCallBack {

    companion object {
        val TAG = ByeDialog::class.java.simpleName
    }

    @Inject
    lateinit var keyStorage: KeyStorage

    private var listener: OnDialogListener? = null

    private var nativeAd: NativeAd? = null
    private val adHelper = AdHelper()

    /**
     * Failure only calls the default handler, so no ad is shown and rlAd keeps its layout content.
     */
    override fun onNativeFailed() {
        super.onNativeFailed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null parent, the root's layout_ attributes from XML are not applied.
        return inflater.inflate(R.layout.dialog_bye, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextureVideoView>(R.id.tvv).setScaleType(TextureVideoView.ScaleType.DEFAULT)
        requireView().findViewById<TextureVideoView>(R.id.tvv).setDataSource(Uri.parse("android.resource://${requireContext().packageName}/raw/leave"))

        requireView().findViewById<Button>(R.id.btnGoOut).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnStay).setOnClickListener(this)

        fillTypes()
        // For premium users no ad is requested, so nativeAd stays null.
        if (!keyStorage.isPremium) adHelper.initNative(requireContext(), this)
    }

    override fun onNativeLoaded(nativeAd: NativeAd) {
        super.onNativeLoaded(nativeAd)
        requireView().findViewById<RelativeLayout>(R.id.rlAd)?.let {
            AdHelper.populateNativeAdView(
                layoutInflater,
                nativeAd,
                it,
                3
            )
            // The ad is stored only once it is placed in rlAd, and onDestroy releases it through
            // this field.
            this.nativeAd = nativeAd
        }
    }

    private fun fillTypes() {
        val types = Type.getItems(-1, 2)

        types.forEachIndexed { i, type ->
            val v = layoutInflater.inflate(R.layout.item_type, null, false)
            val ivIcon = v.findViewById<ImageView>(R.id.ivIcon)
            val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
            val tvDesc = v.findViewById<TextView>(R.id.tvDesc)

            // Unique ids per inflated item so the rows don't share view ids
            v.id = i + 1000
            ivIcon.id = i + 2000
            tvTitle.id = i + 3000
            tvDesc.id = i + 4000

            Images.loadImageFromRes(ivIcon, type.iconRes)
            tvTitle.setText(type.titleRes)
            tvDesc.setText(type.descRes)
            // The tag holds the type as an Int, which onClick casts back with as Int.
            v.tag = type.type
            v.setOnClickListener(this)

            v.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(90))

            requireView().findViewById<LinearLayout>(R.id.llTypes).addView(v)
        }
    }

    override fun onResume() {
        super.onResume()
        // Playback starts on each resume and is paused or stopped as the dialog leaves the
        // foreground.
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

    override fun onDestroy() {
        super.onDestroy()
        // Releases the helper and any native ad that was placed, once the fragment is destroyed.
        adHelper.destroy()
        nativeAd?.destroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnGoOut -> {
                listener?.onExitClick()
                dismiss()
            }
            R.id.ivBack, R.id.btnStay -> dismiss()
            else -> {
                // Only type rows carry an Int tag, so this cast relies on no other clickable view
                // reaching this branch.
                val type = view.tag as Int
                startActivity(BlankActivity.makeIntent(requireActivity(), type))
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDialogListener) {
            listener = context
        } else {
            // Failing here makes a host without the interface crash as soon as the dialog
            // attaches, not later on the exit tap.
            throw RuntimeException(context.toString() + " must implement OnDialogListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the activity reference so the detached dialog no longer calls into it.
        listener = null
    }

    override fun getTitleForMetric(): String {
        return "Выход - диалог"
    }

    interface OnDialogListener {
        fun onExitClick()
    }
}
