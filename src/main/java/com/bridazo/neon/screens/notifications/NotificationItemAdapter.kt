/*
 * Lists notification items, each with a status toggle, and lets the owner set every item to one
 * state at once. changeDataSet replaces the list and then changeState applies a single state to
 * every item. A tap on a row body passes its NotificationItem to OnItemClick.onNotifClick. A tap
 * on the status icon toggles that item, redraws its row and reports the combined state of all
 * items through onStateAllChange. Row icons come from the item's package name through
 * PackageManager.
 */
package com.bridazo.neon.screens.notifications

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.model.NOT_SELECTED
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.model.SELECTED
import com.bridazo.neon.model.SELECTED_NOT_ALL
import com.bridazo.neon.utils.Images

class NotificationItemAdapter(
    private val packManager: PackageManager,
    private val onItemClick: OnItemClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the backing list, and the status icon's tag holds an index into it.
     */
    val notificationItems = ArrayList<NotificationItem>()
    /**
     * The position comes from ivStatus's tag, which bind sets.
     */
    private val internalSwitchListener = View.OnClickListener {
        val position = it.tag as Int
        val notificationItem = notificationItems[position]
        // Any state other than SELECTED, including SELECTED_NOT_ALL, switches to SELECTED.
        if (notificationItem.state == SELECTED) {
            notificationItem.state = NOT_SELECTED
        } else {
            notificationItem.state = SELECTED
        }
        // Only this row is redrawn, then the state recomputed over all items goes to
        // onStateAllChange.
        notifyItemChanged(position)
        onItemClick.onStateAllChange(getCommonState())
    }
    private val internalItemListener = View.OnClickListener {
        val notificationItem = it.tag as NotificationItem
        onItemClick.onNotifClick(notificationItem)
    }

    // 1 if all items are in state 1, 3 if mixed, otherwise 2
    private fun getCommonState(): Int {
        // Every item is scanned; for example, states [SELECTED, NOT_SELECTED] set both flags and
        // give SELECTED_NOT_ALL, while an empty list sets neither and gives NOT_SELECTED.
        var hasEnabled = false
        var hasDisabled = false
        for (notificationItem in notificationItems) {
            if (notificationItem.state == SELECTED) {
                hasEnabled = true
            } else {
                hasDisabled = true
            }
        }
        return when {
            hasEnabled && hasDisabled -> SELECTED_NOT_ALL
            hasEnabled -> SELECTED
            else -> NOT_SELECTED
        }
    }

    /**
     * Replaces the items and then overwrites every item's state with state, so the states the
     * items arrived with are not kept.
     */
    fun changeDataSet(
        notificationItems: List<NotificationItem>,
        state: Int
    ) {
        this.notificationItems.clear()
        this.notificationItems.addAll(notificationItems)
        changeState(state)
    }

    /**
     * Sets every item to the same state and redraws the whole list; unlike a single toggle, it
     * does not call onStateAllChange.
     */
    fun changeState(state: Int) {
        for (notif in notificationItems) {
            notif.state = state
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NotificationItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notification, parent, false)
        )
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = baseHolder as NotificationItemHolder
        val notificationItem = notificationItems[position]
        holder.bind(notificationItem, position)
    }

    override fun getItemCount(): Int {
        return notificationItems.size
    }

    /**
     * Callbacks to the owner: onNotifClick for a tap on a row, and onStateAllChange after a single
     * status toggle.
     */
    interface OnItemClick {
        fun onNotifClick(notificationItem: NotificationItem)
        fun onStateAllChange(state: Int)
    }

    inner class NotificationItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var ivIcon: ImageView
        private lateinit var tvApp: TextView
        private lateinit var tvText: TextView
        private lateinit var ivStatus: ImageView

        init {
            ivIcon = itemView.findViewById(R.id.ivIcon)
            tvApp = itemView.findViewById(R.id.tvApp)
            tvText = itemView.findViewById(R.id.tvText)
            ivStatus = itemView.findViewById(R.id.ivStatus)
            // The row body and the status icon get separate listeners, so a row tap opens the item
            // and a tap on the status icon toggles it.
            itemView.setOnClickListener(internalItemListener)
            ivStatus.setOnClickListener(internalSwitchListener)
        }

        fun bind(notificationItem: NotificationItem, position: Int) {
            with(itemView) {
                // The item and position tags are rewritten on each bind because holders are
                // recycled.
                tag = notificationItem
                ivStatus.tag = position
            }
            // An empty package name gets the fallback icon, a package that cannot be found the
            // system's default app icon.
            if (notificationItem.packageName.isNotEmpty()) {
                try {
                    val applicationInfo = packManager
                        .getApplicationInfo(
                            notificationItem.packageName,
                            PackageManager.GET_META_DATA
                        )
                    applicationInfo?.let { Images.loadImageFromAppInfo(ivIcon, it) }
                } catch (e: PackageManager.NameNotFoundException) {
                    ivIcon.setImageDrawable(packManager.defaultActivityIcon)
                }
            } else ivIcon.setImageResource(R.drawable.limit)
            tvApp.text = notificationItem.name
            tvText.text = notificationItem.text
            // Only NOT_SELECTED shows the gray circle; SELECTED and SELECTED_NOT_ALL both show the
            // checkbox.
            if (notificationItem.state == NOT_SELECTED) ivStatus.setImageResource(
                R.drawable.circle_gray
            )
            else ivStatus.setImageResource(R.drawable.checkbox)
        }
    }
}
