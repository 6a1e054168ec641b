/*
 * Shows or hides a list footer row's progress bar from the state passed to bind.
 */
package com.bridazo.neon.screens.comminity.common

import android.view.View
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.bridazo.neon.R
import com.bridazo.neon.model.LOADING

class LoadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)

    // state 0 means loading is in progress
    fun bind(state: Int){
        if (state == LOADING){
            progressBar.visibility = View.VISIBLE
        }else{
            // Every other state hides it with GONE, so the row takes no space.
            progressBar.visibility = View.GONE
        }
    }
}
