/*
 * Renders a mixed list in which String entries become section titles and Type entries become
 * tappable rows. Every other entry, null included, becomes an ad slot, and one extra footer row
 * follows the list. The view type of each row is decided from the runtime class of its entry. Ad
 * slots start as null and are filled from AdManager the first time they are bound, with the ad
 * written back into the shared list. The footer holds a video view that is exposed through tvv for
 * the fragment to control. Clicks on rows report the row's type number through
 * OnItemClickListener.
 */
package com.bridazo.neon.screens.main

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.model.Type
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.comminity.common.AdHolder
import com.bridazo.neon.utils.DateUtils
import com.bridazo.neon.utils.ad.AdManager
import com.bridazo.neon.view.TextureVideoView
import java.util.Date

class TypesAdapter(
    val types: ArrayList<Any?>,
    private val onItemClickListener: OnItemClickListener,
    private val adManager: AdManager,
    private val keyStorage: KeyStorage
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val HEAD = 1
        const val ITEM = 2
        const val AD = 3
        const val FOOTER = 4
    }

    /**
     * One listener is shared by all type rows; it reads the type number that TypeHolder.bind
     * stores in the row's tag.
     */
    private val internalListener = View.OnClickListener {
        onItemClickListener.onTypeClick(it.tag as Int)
    }

    /**
     * Set when the footer holder is created and cleared when it is recycled, so it is null
     * whenever no footer view exists.
     */
    var tvv: TextureVideoView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HEAD -> {
                HeadHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_title, parent, false)
                )
            }
            ITEM -> {
                TypeHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_type_2, parent, false)
                )
            }
            AD -> {
                AdHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.layout_ad_admob, parent, false)
                )
            }
            else -> {
                FooterHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_footer, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == HEAD) {
            (baseHolder as HeadHolder).bind(types[position] as String)
        } else if (getItemViewType(position) == FOOTER) {
            (baseHolder as FooterHolder).bind()
        } else if (getItemViewType(position) == ITEM) {
            (baseHolder as TypeHolder).bind(types[position] as Type)
        } else {
            // A null entry is an ad slot that gets its ad on first bind
            if (types[position] == null) {
                // If getAd returns null, the slot stays null and the next bind asks for an ad
                // again.
                val ad = adManager.getAd()
                // Increments the ad's view counter, so 2 becomes 3; a counter that is null is set
                // to 0 instead.
                ad?.countView = ad?.countView?.plus(1) ?: 0
                types[position] = ad
            }
            (baseHolder as AdHolder).bind(types[position])
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 entries getItemCount is 4, and position 3 is the footer because it lies past the
        // last list index.
        return if (position == types.size) {
            FOOTER
        } else if (types[position] is String) {
            HEAD
        } else if (types[position] is Type) {
            ITEM
        } else {
            // Anything else, including a null ad slot, is treated as an ad.
            AD
        }
    }

    override fun getItemCount(): Int {
        return types.size + 1
    }

    class HeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        fun bind(title: String) {
            tvTitle.text = title
        }
    }

    inner class TypeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)

        init {
            itemView.setOnClickListener(internalListener)
        }

        fun bind(type: Type) {
            itemView.tag = type.type
            tvTitle.setText(type.titleRes)
            ivIcon.setImageResource(type.iconRes)
        }
    }

    inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvProtected = itemView.findViewById<TextView>(R.id.tvProtected)
        private val tvvFooter = itemView.findViewById<TextureVideoView>(R.id.tvvFooter)

        init {
            tvv = tvvFooter
            tvvFooter.setScaleType(TextureVideoView.ScaleType.DEFAULT)
            tvvFooter.setDataSource(Uri.parse("android.resource://" + itemView.context.packageName + "/raw/footer"))
            val protected: String = itemView.context.getString(R.string.main_protected_you)
            // The install time is moved one day earlier before the day count is taken, so the
            // count is measured from the day before installation.
            val dateInstall = Date(keyStorage.getTimeInstall() - DateUtils.DAY_MILLIS)
            val days = DateUtils.getDaysDifference(dateInstall, Date())

            tvProtected.text = String.format(protected, days)
        }

        fun bind() {
            tvvFooter.play()
        }

        fun pause() {
            tvvFooter.pause()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is FooterHolder) {
            // Pausing stops playback for a footer that scrolled away, and clearing tvv keeps the
            // fragment from controlling a detached video view.
            holder.pause()
            tvv = null
        }
    }

    interface OnItemClickListener {
        fun onTypeClick(type: Int)
    }
}
