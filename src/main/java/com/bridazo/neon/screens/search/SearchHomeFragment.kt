/*
 * Shows the search home screen: a back arrow, a title and a search field. Tapping the search field
 * is passed to the hosting activity through OnFragmentListener. The host is bound in onAttach and
 * cleared in onDetach, so taps only reach it while the fragment is attached. Attaching to a host
 * that does not implement the interface fails.
 */
package com.bridazo.neon.screens.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.repository.KeyStorage
import javax.inject.Inject

class SearchHomeFragment: Fragment() {

    @Inject lateinit var keyStorage: KeyStorage

    private var listener: OnFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireActivity().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener { requireActivity().onBackPressed() }

        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.search_title)

        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            // Only the host reacts to the tap; the fragment itself opens nothing.
            listener!!.onSearchClick()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentListener {
        fun onSearchClick()
    }

}
