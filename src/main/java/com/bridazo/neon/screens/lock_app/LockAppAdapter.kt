/*
 * Lists apps in a RecyclerView under header rows: locked apps first, then recommended, then other
 * installed apps. changeDataSet copies the apps, and sort rebuilds one mixed list of string
 * resource ids (the headers) and App objects. getItemViewType tells the two apart by their runtime
 * type. Tapping an item's status icon flips that app's state and writes the full locked package
 * set back to KeyStorage. It then re-sorts and calls OnItemClick.
 */
package com.bridazo.neon.screens.lock_app

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.model.App
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.utils.Images
import java.util.HashSet

/**
 * The item type is Any because the list mixes Int header ids with App rows.
 */
class LockAppAdapter(
        private val keyStorage: KeyStorage,
        private val onItemClick: OnItemClick) : ListAdapter<Any, RecyclerView.ViewHolder>(App.DIFF_CALLBACK) {

    /**
     * Counts the apps in SELECTED state and is recounted on each sort. It stays zero until
     * changeDataSet runs.
     */
    var countSelected = 0
    companion object {
        /**
         * HEAD marks a row holding an Int header id, and ITEM marks an App row.
         */
        const val ITEM = 1
        const val HEAD = 0
    }
    /**
     * Keeps the apps in caller order. The toggle listener mutates these App objects in place, and
     * sort regroups them.
     */
    val apps = ArrayList<App>()

    fun changeDataSet(apps: List<App>) {
        this.apps.clear()
        this.apps.addAll(apps)
        sort()
    }

    // App state: 1 = locked, 2 = unlocked
    private fun sort() {
        val list = ArrayList<Any>()
        val lockedApps = ArrayList<App>()
        val recommendApps = ArrayList<App>()
        val installedApps = ArrayList<App>()
        countSelected = 0
        for (app in apps) {
            // Locked apps go first whatever their isRecommendLock value. For example, with A
            // SELECTED, B recommended and C plain, the list becomes [protected, A, recommended, B,
            // installed, C].
            if (app.state == SELECTED) {
                lockedApps.add(app)
                countSelected++
            } else {
                if (app.isRecommendLock) {
                    recommendApps.add(app)
                } else {
                    installedApps.add(app)
                }
            }
        }

        // A header is added only when its group is non-empty, so empty input gives an empty list.
        if (lockedApps.isNotEmpty()) {
            list.add(R.string.lock_app_protected)
            list.addAll(lockedApps)
        }
        if (recommendApps.isNotEmpty()) {
            list.add(R.string.lock_app_recommended)
            list.addAll(recommendApps)
        }

        if (installedApps.isNotEmpty()) {
            list.add(R.string.lock_app_installed)
            list.addAll(installedApps)
        }

        // notifyDataSetChanged forces every row to rebind even where the diff from submitList
        // finds no change. This repaints status icons of apps mutated in place.
        submitList(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == HEAD) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_app_title, parent, false)
            HeadHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_lock, parent, false)
            AppItemHolder(view)
        }
    }
    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        // The casts depend on getItemViewType and onCreateViewHolder using the same HEAD/ITEM
        // split.
        if (getItemViewType(position) == HEAD) {
            val holder = baseHolder as HeadHolder
            holder.bind(getItem(position) as Int)
        } else {
            val holder = baseHolder as AppItemHolder
            holder.bind(getItem(position) as App)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            getItem(position) is Int -> HEAD
            else -> ITEM
        }
    }

    inner class AppItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val ivStatus = itemView.findViewById<ImageView>(R.id.ivStatus)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)

        /**
         * The listener is set once per holder. The bound App is read from the view tag, so a
         * recycled holder needs no new listener.
         */
        init {
            ivStatus.setOnClickListener(internalSwitchListener)
        }

        fun bind(app: App) {
            ivStatus.tag = app
            tvName.text = app.name
            Images.loadImageFromAppInfo(ivIcon, app.applicationInfo)


            // Any state other than NOT_SELECTED shows the lock icon.
            if (app.state == NOT_SELECTED) {
                ivStatus.setImageResource(R.drawable.ic_unlock)
            } else {
                ivStatus.setImageResource(R.drawable.ic_lock)
            }
        }
    }

    /**
     * One listener is shared by all item holders. It is initialised with the adapter, before any
     * holder exists.
     */
    private val internalSwitchListener = View.OnClickListener {
        val app = it.tag as App
        val lockedApps = HashSet<String>()
        // Builds a new set from the stored packages, or an empty one if storage returns null. The
        // whole set is written back afterwards.
        keyStorage.appsLocked?.let { locked -> lockedApps.addAll(locked) }
        // Tapping a locked app sets it to NOT_SELECTED and drops its package. sort then moves it
        // to the recommended or installed group.
        if (app.state == SELECTED) {
            app.state = NOT_SELECTED
            lockedApps.remove(app.packageName)
        } else {
            app.state = SELECTED
            lockedApps.add(app.packageName)
        }
        keyStorage.appsLocked = lockedApps
        sort()
        // Called after sort, so the callback sees the updated countSelected.
        onItemClick.onItemClick()
    }

    interface OnItemClick {
        fun onItemClick()
    }

    class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)

        /**
         * title is a string resource id that sort placed in the list.
         */
        fun bind(title: Int) {
            tvTitle.setText(title)
        }
    }
}
