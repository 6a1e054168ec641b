/*
 * Shows a list of App entries in a RecyclerView. The row layout and click handling depend on the
 * category passed in, and category 6 adds one footer row. A click toggles the selection state
 * stored on the App object itself. The adapter then recomputes the combined state of all items and
 * reports it through OnItemClick. In category 6, a plain click hands the App to onAppClick, while
 * a long press selects the item and turns on edit mode, which shows the status icons. Edit-mode
 * switches reach the rows as a Boolean payload, so only the status icon changes and the whole row
 * is not rebound.
 */
package com.bridazo.neon.screens.common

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
import com.bridazo.neon.model.SELECTED_NOT_ALL
import com.bridazo.neon.utils.Images

// App states: 1 - selected, 2 - unselected. Categories: 0, 2, 5, 6 select the item layout and click behaviour.
class AppAdapter(private val onItemClick: OnItemClick, private val category: Int) : ListAdapter<App, RecyclerView.ViewHolder>(App.DIFF_CALLBACK_APP) {

    /**
     * View type ids returned by getItemViewType: app rows and the single footer row.
     */
    companion object {
        const val APP = 1
        const val FOOTER = 2
    }

    /**
     * Controls whether category-6 rows show their status icon and whether a plain click selects
     * instead of calling onAppClick; change it through updateMode so rows are refreshed.
     */
    var isEditMode = false
    val apps = kotlin.collections.ArrayList<App>()
    /**
     * Recomputed by getCommonState on every toggling click; changeState and the data-set methods
     * leave it as it was.
     */
    var selectedCount = 0

    /**
     * Does nothing if the mode is unchanged. Loops over app items only, not the footer; leaving
     * edit mode clears each state to NOT_SELECTED, and the true payload makes the payload bind
     * call switchEditMode instead of a full rebind.
     */
    fun updateMode(isEditMode: Boolean) {
        if (this.isEditMode != isEditMode) {
            this.isEditMode = isEditMode
            for (i in 0 until super.getItemCount()) {
                if (!isEditMode) {
                    getItem(i).state = NOT_SELECTED
                }
                notifyItemChanged(i, true)
            }
        }
    }

    /**
     * All callbacks have empty default bodies, so a screen overrides only those it needs.
     */
    interface OnItemClick {

        fun onStateAllChange(state: Int) {
        }

        fun onFooterClick() {

        }

        fun onAppClick(app: App) {

        }

        fun onEditModeEnabled() {

        }
    }

    //Add listener for app
    private val internalListener = View.OnClickListener { view ->
        val tag = view.tag as App
        // In category 6 outside edit mode a click is passed on as a plain app click; every other
        // case toggles the item's selection.
        if (category == 6 && !isEditMode) {
            onItemClick.onAppClick(tag)
        } else {
            if (tag.state == SELECTED) {
                tag.state = NOT_SELECTED
            } else {
                tag.state = SELECTED
            }
            // The tag is the App bound to the row; the loop finds its position by package name to
            // notify that row, stopping at the first match, so a second entry with the same
            // package would not be redrawn.
            for (i in 0 until currentList.size) {
                val app = getItem(i)
                if (tag.packageName == app.packageName) {
                    app.state = tag.state
                    notifyItemChanged(i)
                    break
                }
            }
            onItemClick.onStateAllChange(getCommonState())
        }
    }

    /**
     * Attached only to category-6 rows. Always selects the pressed item (it never toggles), then
     * enters edit mode and calls onEditModeEnabled even if edit mode was already on; returning
     * true consumes the press so the click listener does not also fire.
     */
    private val internalLongListener = View.OnLongClickListener { view ->
        val tag = view.tag as App
        tag.state = SELECTED
        for (i in 0 until currentList.size) {
            val app = getItem(i)
            if (tag.packageName == app.packageName) {
                app.state = SELECTED
                notifyItemChanged(i)
                break
            }
        }
        updateMode(true)
        onItemClick.onEditModeEnabled()
        true
    }

    /**
     * Scans all app items once, counting selected ones; any state other than SELECTED counts as
     * unselected. Example: three apps with two SELECTED give selectedCount 2 and SELECTED_NOT_ALL;
     * all three give SELECTED; an empty list gives NOT_SELECTED with count 0.
     */
    private fun getCommonState(): Int {
        selectedCount = 0
        var selected = false
        var unselected = false
        for (i in 0 until super.getItemCount()) {
            val app = getItem(i)
            if (app.state == SELECTED) {
                selectedCount++
                selected = true
            } else {
                unselected = true
            }
        }
        return when {
            (selected && !unselected) -> SELECTED
            (selected && unselected) -> SELECTED_NOT_ALL
            else -> NOT_SELECTED
        }
    }

    /**
     * Applies one state to every app item, then rebinds all rows, since every row may have
     * changed.
     */
    fun changeState(state: Int) {
        for (i in 0 until super.getItemCount()) {
            getItem(i).state = state
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_add_app, parent, false)
            return FooterHolder(view)
        } else {
            // Categories 0, 5 and 6 each have their own row layout; any other category, including
            // 2, uses the battery layout.
            val res: Int = when {
                category == 0 -> {
                    R.layout.item_app
                }
                category == 5 -> {
                    R.layout.item_app_lock_start
                }
                category == 6 -> {
                    R.layout.item_app_game
                }
                else -> {
                    R.layout.item_app_battery
                }
            }
            val view = LayoutInflater.from(parent.context).inflate(res, parent, false)
            return AppItemHolder(view)
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        // The footer row has no data to bind.
        if (type == APP) {
            val holder = baseHolder as AppItemHolder
            val item = getItem(position)
            holder.bind(item)
        }
    }


    override fun getItemCount(): Int {
        // Only category 6 has a footer, placed after the last app, so the count is one more than
        // the list size.
        return if (category == 6) {
            super.getItemCount() + 1
        } else {
            super.getItemCount()
        }
    }

    fun changeDataSet(apps: List<App>, state: Int) {
        this.apps.clear()
        this.apps.addAll(apps)
        isEditMode = false
        // The state is set once the list is committed, which is later when a list is shown.
        submitList(apps) { changeState(state) }
    }

    /**
     * Unlike the overload above, each App keeps whatever state it already holds;
     * notifyDataSetChanged rebinds every row so the reset edit mode shows even on items the diff
     * sees as unchanged.
     */
    fun changeDataSet(apps: List<App>) {
        this.apps.clear()
        this.apps.addAll(apps)
        isEditMode = false
        submitList(apps)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Positions inside the list are apps; the one extra position that getItemCount adds in
        // category 6 is the footer.
        return if (position < super.getItemCount()) {
            APP
        } else {
            FOOTER
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        // A Boolean first payload comes from updateMode and only switches the status icon; an
        // empty payload list, as from notifyItemChanged without a payload, falls through to the
        // full bind.
        if (payloads.isNotEmpty()) {
            if (payloads[0] is Boolean) {
                if (holder is AppItemHolder) {
                    holder.switchEditMode()
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    inner class AppItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)

        private val ivStatus: ImageView = itemView.findViewById(R.id.ivStatus)

        /**
         * Which views react to clicks depends on the category, and bind must put the App tag on
         * those same views because the click listeners read view.tag: category 6 uses the row, the
         * status icon and long press, category 2 the row only, others the status icon only.
         */
        init {
            if (category == 6) {
                itemView.setOnLongClickListener(internalLongListener)
                itemView.setOnClickListener(internalListener)
                ivStatus.setOnClickListener(internalListener)
            } else if (category == 2) {
                itemView.setOnClickListener(internalListener)
            } else {
                ivStatus.setOnClickListener(internalListener)
            }
        }

        fun bind(app: App) {
            // INVISIBLE keeps the icon's space, so the row layout does not shift when edit mode
            // toggles.
            if (category == 6) {
                if (isEditMode) {
                    ivStatus.visibility = View.VISIBLE
                } else {
                    ivStatus.visibility = View.INVISIBLE
                }
                ivStatus.tag = app
            }

            // Any state other than NOT_SELECTED is drawn as checked.
            if (category == 2 || category == 6) {
                itemView.tag = app
                if (app.state == NOT_SELECTED) {
                    ivStatus.setImageResource(R.drawable.border_white)
                } else {
                    ivStatus.setImageResource(R.drawable.checkbox_white_selected)
                }
            } else {
                ivStatus.tag = app
                if (app.state == NOT_SELECTED) {
                    ivStatus.setImageResource(R.drawable.circle_gray)
                } else {
                    ivStatus.setImageResource(R.drawable.checkbox)
                }
            }

            tvName.text = app.name

            Images.loadImageFromAppInfo(ivIcon, app.applicationInfo)

        }

        /**
         * Leaving edit mode also draws the unchecked border, matching the NOT_SELECTED states that
         * updateMode set without a full rebind.
         */
        fun switchEditMode() {
            if (isEditMode) {
                ivStatus.visibility = View.VISIBLE
            } else {
                ivStatus.setImageResource(R.drawable.border_white)
                ivStatus.visibility = View.INVISIBLE
            }
        }
    }

    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                onItemClick.onFooterClick()
            }
        }
    }
}
