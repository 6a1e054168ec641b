/*
 * Shows a scrollable list of items from the data repository and turns list gestures into
 * navigation requests for the hosting activity. onCreate injects the dependencies and builds one
 * TypesAdapter over the repository list. Pull-to-refresh asks the host for the previous screen,
 * and load-more asks for the next one. Item taps pass their type number up through the
 * OnFragmentListener the host must implement. Lifecycle callbacks drive the footer video held by
 * the adapter, and onDestroy releases the native ad wrappers that the adapter stored in the list.
 */
package com.bridazo.neon.screens.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.model.NativeAdWrapper
import com.bridazo.neon.repository.DataRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.common.BaseFragment
import com.bridazo.neon.utils.ad.AdManager
import com.bridazo.neon.view.EmptyFooterRefreshView
import com.bridazo.neon.view.EmptyHeaderRefreshView
import javax.inject.Inject
import me.dkzwm.widget.srl.RefreshingListenerAdapter
import me.dkzwm.widget.srl.SmoothRefreshLayout

class OtherFragment : BaseFragment(), TypesAdapter.OnItemClickListener {

    override fun getTitleForMetric(): String? = null

    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var keyStorage: KeyStorage

    @Inject
    lateinit var dataRepository: DataRepository

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var typesAdapter: TypesAdapter
    var listener: OnFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireContext().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        // The adapter is built here rather than in onCreateView, so it and its list, including ads
        // already placed into it, survive when the view is destroyed and recreated.
        typesAdapter = TypesAdapter(
            dataRepository.getOtherItems(),
            this,
            adManager,
            keyStorage
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // tvv is set only while a footer holder exists, so these calls do nothing when the footer
        // has not been created or has been recycled.
        typesAdapter.tvv?.play()
    }

    override fun onPause() {
        super.onPause()
        typesAdapter.tvv?.pause()
    }

    override fun onStop() {
        super.onStop()
        typesAdapter.tvv?.stop()
    }

    private fun initUI() {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = typesAdapter
        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableLoadMore(false)
        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout).setDisableRefresh(false)
        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout)
            .setHeaderView(EmptyHeaderRefreshView(requireContext()))
        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout)
            .setFooterView(EmptyFooterRefreshView(requireContext()))
        // Both gestures stay enabled: a pull down asks the host for the previous screen, and a
        // pull up past the end asks for the next one.
        requireView().findViewById<SmoothRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : RefreshingListenerAdapter() {
                override fun onRefreshing() {
                    listener?.onPreviousFragment()
                }

                override fun onLoadingMore() {
                    listener?.onNextFragment()
                }

            })
    }

    override fun onTypeClick(type: Int) {
        listener?.onItemClick(type)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter replaces null ad slots with ads from adManager as they are bound, so only
        // those filled slots are destroyed here.
        typesAdapter.types.forEach {
            if (it is NativeAdWrapper) {
                adManager.destroyWrapper(it)
            }
        }
    }

    interface OnFragmentListener {
        fun onPreviousFragment()
        fun onNextFragment()
        fun onItemClick(type: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement OnFragmentListener, this cast throws a ClassCastException
        // during attach.
        listener = context as OnFragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
}
