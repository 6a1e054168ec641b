/*
 * Shows the settings screen with a native ad, links to the about and privacy screens, and a hidden
 * premium entry. Each time the view is created, an ad wrapper is taken from AdManager and its view
 * count is raised. The wrapper is released before a new one is taken and when the fragment is
 * destroyed. Pulling down on the refresh layout reloads nothing; it asks the hosting activity,
 * through OnFragmentListener, to move to the previous fragment.
 */
package com.bridazo.neon.screens.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.NativeAdWrapper
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseFragment
import com.bridazo.neon.utils.ad.AdHelper
import com.bridazo.neon.utils.ad.AdManager
import com.bridazo.neon.view.EmptyHeaderRefreshView
import javax.inject.Inject
import me.dkzwm.widget.srl.RefreshingListenerAdapter
import me.dkzwm.widget.srl.SmoothRefreshLayout

class SettingsFragment : BaseFragment(), View.OnClickListener {

    @Inject lateinit var keyStorage: KeyStorage
    @Inject lateinit var adManager: AdManager

    private var nativeAdWrapper: NativeAdWrapper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can be recreated while this instance lives on, so any wrapper from an earlier
        // view is released before a new one replaces it.
        adManager.destroyWrapper(nativeAdWrapper)
        // If no wrapper comes back, the ad slot is left unfilled and nothing is counted.
        nativeAdWrapper = adManager.getAd()
        nativeAdWrapper?.let { wrapper ->
            wrapper.countView++
            AdHelper.populateNativeAdView(layoutInflater, wrapper.nativeAd, requireView().findViewById<RelativeLayout>(R.id.rlAd), 2)
        }
        initUI()
    }

    private fun initUI() {
        requireView().findViewById<TextView>(R.id.tvPremium).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvPrivacy).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvAbout).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tvPremium).visibility = View.GONE

        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableLoadMore(false)
        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableRefresh(false)

        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setHeaderView(EmptyHeaderRefreshView(requireContext()))


        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : RefreshingListenerAdapter() {
            // The refresh gesture acts as a swipe back to the previous fragment.
            override fun onRefreshing() {
                listener?.onPreviousFragment()
            }
        })
    }


    override fun onResume() {
        super.onResume()
        if (keyStorage.isPremium()) {
            requireView().findViewById<TextView>(R.id.tvPremium).visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tvAbout -> {
                startActivity(Intent(requireActivity(), AboutActivity::class.java))
            }
            R.id.tvPrivacy -> {
                startActivity(Intent(requireActivity(), PrivacyActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whichever wrapper the last view held.
        adManager.destroyWrapper(nativeAdWrapper)
    }

    var listener: OnFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement OnFragmentListener.
        listener = context as OnFragmentListener?
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentListener {
        fun onPreviousFragment()
    }

    /**
     * Returns a fixed label for the metric title.
     */
    override fun getTitleForMetric(): String {
        return "Настройки"
    }
}
