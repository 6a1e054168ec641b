/*
 * Shows installed apps in two sections, each headed by a title row, with a switch on every app
 * that adds or removes its package name in one of two string sets stored in KeyStorage.
 * changeDataSet copies the apps into the apps list and calls sort. sort builds a mixed list of
 * header string resource ids and App objects and submits it. getItemViewType tells the two kinds
 * apart by type, and onCreateViewHolder and onBindViewHolder pick HeadHolder or AppItemHolder from
 * that. A switch tap flips the app's state, writes the new set back to KeyStorage and calls sort
 * again, so the app moves to the other section.
 */
package com.bridazo.neon.screens.notifications

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.NOTIFICATIONS
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.utils.Images

/**
 * The type value selects which stored set the switches edit: NOTIFICATIONS edits blockedNotifApps,
 * and any other value edits mpApps.
 */
class NotificationAppAdapter(
    private val keyStorage: KeyStorage,
    private val type: Int
) : ListAdapter<Any, RecyclerView.ViewHolder>(App.DIFF_CALLBACK) {
    companion object {
        const val HEAD = 0
        const val ITEM = 1
    }

    /**
     * Holds the full, unsorted source list; the displayed list is rebuilt from it only when sort
     * runs.
     */
    val apps = ArrayList<App>()
    /**
     * Reads the App from the switch's tag, which AppItemHolder.bind sets, so the click acts on
     * whichever app the row currently shows.
     */
    private val internalSwitchListener = View.OnClickListener { view ->
        val app = view.tag as App
        val set =
            (if (type == NOTIFICATIONS) keyStorage.blockedNotifApps else keyStorage.mpApps)
        // Edits a fresh copy of the stored set and then assigns it back, rather than changing the
        // set read from KeyStorage in place.
        val updateSet = HashSet<String>().apply { addAll(set) }
        // For example, an app in NOT_SELECTED with package p becomes SELECTED and p is added; a
        // SELECTED app goes back to NOT_SELECTED and p is removed.
        if (app.state == SELECTED) {
            app.state = NOT_SELECTED
            updateSet.remove(app.packageName)
        } else {
            app.state = SELECTED
            updateSet.add(app.packageName)
        }
        when (type) {
            NOTIFICATIONS -> keyStorage.blockedNotifApps = updateSet
            else -> keyStorage.mpApps = updateSet
        }
        // Re-sorting moves the toggled app to the other section and redraws its switch image.
        sort()
    }

    fun changeDataSet(
        apps: List<App>
    ) {
        // The given apps are copied in, so later changes to the caller's list do not reach the
        // adapter.
        this.apps.clear()
        this.apps.addAll(apps)
        sort()
    }

    // Groups apps in state 1 under the "enabled" header and all others under "disabled"
    private fun sort() {
        // Int entries are header string resources and App entries are rows; getItemViewType and
        // onBindViewHolder depend on this split by type.
        val data = mutableListOf<Any>()
        val enabled = mutableListOf<App>()
        val disabled = mutableListOf<App>()
        for (app in apps) {
            if (app.state == SELECTED) enabled.add(app)
            else disabled.add(app)
        }
        // A header is added only when its section has apps; for example, 2 selected apps and 0
        // others give [enabled header, app, app] with no disabled header.
        if (enabled.isNotEmpty()) {
            data.add(R.string.notifications_apps_enabled)
            data.addAll(enabled)
        }
        if (disabled.isNotEmpty()) {
            data.add(R.string.notifications_apps_disabled)
            data.addAll(disabled)
        }
        submitList(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEAD -> HeadHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_notification_app_title, parent, false)
            )
            else -> AppItemHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_app_notification, parent, false)
            )
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // These casts match what sort puts in the list: Int header ids and App rows.
            HEAD -> (baseHolder as HeadHolder).bind(getItem(position) as Int)
            else -> (baseHolder as AppItemHolder).bind(getItem(position) as App)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any Int item is a header; everything else is treated as an app row.
        return when (getItem(position) is Int) {
            true -> HEAD
            else -> ITEM
        }
    }

    class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var tvTitle: TextView

        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
        }

        fun bind(@StringRes titleRes: Int) {
            tvTitle.setText(titleRes)
        }
    }

    /**
     * Declared inner so its switch can use the adapter's shared listener.
     */
    inner class AppItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var ivIcon: ImageView
        private lateinit var tvName: TextView
        private lateinit var ivEnabled: ImageView

        init {
            ivIcon = itemView.findViewById(R.id.ivIcon)
            tvName = itemView.findViewById(R.id.tvName)
            ivEnabled = itemView.findViewById(R.id.ivEnabled)
            // One listener instance serves every row, which is identified through the view tag set
            // in bind.
            ivEnabled.setOnClickListener(internalSwitchListener)
        }

        fun bind(app: App) {
            with(itemView) {
                // The tag is rewritten on every bind because recycled holders would otherwise keep
                // the previous row's App.
                ivEnabled.tag = app
            }
            tvName.text = app.name
            Images.loadImageFromAppInfo(ivIcon, app.applicationInfo)
            // Only NOT_SELECTED shows the off switch; any other state value shows it on.
            if (app.state == NOT_SELECTED) ivEnabled.setImageResource(R.drawable.switch_disabled)
            else ivEnabled.setImageResource(R.drawable.switch_enabled)
        }
    }
}
