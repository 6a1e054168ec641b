/*
 * Full-screen dialog that offers a reward for watching an interstitial ad. Tapping the watch
 * button or its layout swaps the buttons for progress bars and asks AdHelper to load the ad, with
 * this dialog as the callback. A shown ad adds 3600 to the stored seconds counter and closes the
 * dialog. A failure shows an error toast and restores the buttons. Resume and pause are passed on
 * to AdHelper together with the host activity.
 */
package com.bridazo.neon.screens.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.utils.ad.AdHelper
import com.bridazo.neon.utils.ad.InterCallback

import javax.inject.Inject

class AdDialog : DialogFragment(), View.OnClickListener, InterCallback {

    companion object {
        val TAG: String = AdDialog::class.java.simpleName
    }

    @Inject
    lateinit var keyStorage: KeyStorage
    /**
     * One helper per dialog instance, shared by the lifecycle hooks and the load call.
     */
    private var adHelper = AdHelper(true)


    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        // Must be called before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.FullDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View
        // The layout is inflated with no parent, so it is not attached to any container here.
        view = inflater.inflate(R.layout.dialog_connect_time, null)
        // A transparent window lets the layout's own background show instead of the default dialog
        // frame.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent);

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three views route to onClick, where the button and rlWatchAd both start the same
        // load.
        requireView().findViewById<TextView>(R.id.tvGetLater).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnWatchAd).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlWatchAd).setOnClickListener(this)
    }


    override fun onResume() {
        super.onResume()
        // Each resume and pause reports the state to AdHelper along with the current activity.
        adHelper.setResume(true, requireActivity())
    }

    override fun onPause() {
        super.onPause()
        adHelper.setResume(false, requireActivity())
    }


    private fun loadRewardInter() {
        showLoading()
        // The outcome arrives later through onInterShowed or onInterFailed, because this dialog is
        // passed as the callback.
        adHelper.initInterAds(requireActivity(), this)
    }


    private fun showLoading() {
        requireView().findViewById<LinearLayout>(R.id.llPlusMinutes).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.btnWatchAd).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvGetLater).visibility = View.INVISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.pb2).visibility = View.VISIBLE
    }

    private fun hideLoading() {
        // Restores the views only when llPlusMinutes is found in the current view.
        if (requireView().findViewById<LinearLayout>(R.id.llPlusMinutes) != null) {
            requireView().findViewById<LinearLayout>(R.id.llPlusMinutes).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnWatchAd).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvGetLater).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.INVISIBLE
            requireView().findViewById<ProgressBar>(R.id.pb2).visibility = View.INVISIBLE
        }
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnWatchAd, R.id.rlWatchAd -> loadRewardInter()
            R.id.tvGetLater -> dismiss()

        }
    }

    override fun onInterShowed() {
        super.onInterShowed()
        // Reward: one extra hour (in seconds)
        keyStorage.countSeconds = keyStorage.countSeconds + 3600
        dismiss()
    }

    override fun onInterFailed() {
        super.onInterFailed()
        Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_LONG).show()
        // Undoing the loading state brings the buttons back so the user can retry or leave.
        hideLoading()

    }

}
