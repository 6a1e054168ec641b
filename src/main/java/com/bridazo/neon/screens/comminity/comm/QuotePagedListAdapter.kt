/*
 * Pages forum replies into a RecyclerView, with an optional loading row after the last loaded
 * reply. setNetworkState decides whether that row exists and sends the matching insert, remove or
 * change notices, and getItemCount and getItemViewType add it at the end. onBindViewHolder writes
 * each quote's adapter position into the quote, which errorUpdateLikes later uses to refresh that
 * row. ReplyHolder changes like counts and likedComments on the spot, then reports the change
 * through onQuotesClick. initRv adds a scroll listener that, while the state is ERROR, sets it
 * back to LOADING and calls onRestore once the user scrolls near the end.
 */
package com.bridazo.neon.screens.comminity.comm

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridazo.neon.R
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADING
import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.screens.comminity.common.LoadingViewHolder
import com.bridazo.neon.utils.DateUtils
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.Utils

/**
 * likedComments holds the ids the user has liked. Like clicks change it in place, so the caller's
 * set sees the same changes. customerId marks the user's own comments.
 */
class QuotePagedListAdapter(
    val onQuotesClick: OnQuotesClick,
    private val customerId: String,
    var likedComments: HashSet<String>
) : PagedListAdapter<Comm, RecyclerView.ViewHolder>(Comm.diffCallback) {

    /**
     * 0 shows a loading row below the loaded replies. 2 lets scrolling near the end reset it to 0
     * and call onRestore.
     */
    private var networkState = LOADING
    /**
     * Example: with 20 items, the listener fires once the last visible position reaches 17, since
     * 20 <= 17 + 3.
     */
    private val visibleThreshold = 3

    /** Position of each loaded reply by id, so CommActivity can jump to a quote once it is loaded. */
    val quotePosition: Map<String, Int>
        get() = currentList.orEmpty().withIndex().filter { it.value != null }.associate { it.value.id to it.index }


    /**
     * One more than the paged items while the loading row is shown.
     */
    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    fun initRv(rv: RecyclerView) {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // Read once when the listener is built, so call initRv after the layout manager is
            // set; if it is null both counts stay 0, and any scroll in ERROR triggers a retry
            // because 0 <= 0 + 3.
            val layoutManager: LinearLayoutManager? = rv.layoutManager as LinearLayoutManager?

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {

                super.onScrolled(rv, dx, dy)
                var totalItemCount = 0
                var lastVisibleItem = 0

                if (layoutManager != null) {
                    totalItemCount = layoutManager.itemCount
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                }


                if (networkState == ERROR) {

                    if (totalItemCount <= lastVisibleItem + visibleThreshold) {
                        // Switching to LOADING before onRestore stops later scroll events from
                        // retrying again; it adds no loading row, because only setNetworkState
                        // changes extraRow.
                        networkState = LOADING
                        onQuotesClick.onRestore()
                    }
                }
            }
        })
    }

    fun findQuote(quoteId: String, rv: RecyclerView) : Boolean {
        // Scans only the paged items, never the loading row, and returns false when the id is not
        // among them.
        for (i in 0 until super.getItemCount()) {
            val item = getItem(i)!!
            if (item.id == quoteId) {
                rv.scrollToPosition(i)
                return true
            }
        }
        return false
    }

    /**
     * Moves the count by one toward the state in likedComments: +1 if the id is present, −1
     * otherwise.
     */
    fun errorUpdateLikes(comm: Comm) {
        if (likedComments.contains(comm.id)) {
            comm.likes++
        } else {
            comm.likes--
        }
        // Depends on the position that onBindViewHolder last stored in the item.
        notifyItemChanged(comm.position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM -> {
                ReplyHolder(inflater.inflate(R.layout.item_comment_with_reply, parent, false))
            }
            PROGRESS -> {
                LoadingViewHolder(inflater.inflate(R.layout.item_loading, parent, false))
            }
            else -> {
                // Any other view type gets an ordinary reply row.
                ReplyHolder(inflater.inflate(R.layout.item_comment_with_reply, parent, false))
            }
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == PROGRESS) {
            (baseHolder as LoadingViewHolder).bind(networkState)
        } else {
            val holder = baseHolder as ReplyHolder
            // Each paged item must be a Quote for this cast to work.
            val quote = getItem(position) as Quote
            // Stored so that errorUpdateLikes can refresh this row later with only the item in
            // hand.
            quote.position = position
            holder.bind(quote)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the last position can be the loading row, and only while extraRow is set.
        return if (hasExtraRow() && position == itemCount - 1) {
            PROGRESS
        } else {
            ITEM
        }
    }

    // Set by setNetworkState alone, so the loading row comes and goes with its notices: below the
    // loaded items while the next page loads.
    private var extraRow = false

    private fun hasExtraRow(): Boolean {
        return extraRow
    }

    fun setNetworkState(newNetworkState: Int) {
        val previousState = this.networkState
        val previousExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        // An empty list gets no loading row, even while LOADING.
        extraRow = newNetworkState == LOADING && super.getItemCount() > 0
        val newExtraRow = hasExtraRow()
        // Example: 10 replies with the row shown, then ERROR arrives; extraRow becomes false and
        // position 10 is reported removed.
        if (previousExtraRow != newExtraRow) {
            if (previousExtraRow) {
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (newExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }


    inner class ReplyHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val ivIconBg: ImageView = itemView.findViewById(R.id.ivIconBg)
        private val ivIcon: ImageView = itemView.findViewById(R.id.ivIcon)
        private val llComment: LinearLayout = itemView.findViewById(R.id.llComment)
        private val rlQuote: RelativeLayout = itemView.findViewById(R.id.rlQuote)
        private val tvQuote: TextView = itemView.findViewById(R.id.tvQuote)
        private val tvComment: TextView = itemView.findViewById(R.id.tvComment)
        private val tvDate: TextView = itemView.findViewById(R.id.tvDate)
        private val llLikes: LinearLayout = itemView.findViewById(R.id.llLikes)
        val ivLike: ImageView = itemView.findViewById(R.id.ivLike)
        val tvLike: TextView = itemView.findViewById(R.id.tvLike)
        private val tvReply: TextView = itemView.findViewById(R.id.tvReply)
        /**
         * The click listeners are set once in init and read reply when clicked, so they act on
         * whichever quote this holder currently shows.
         */
        var reply = Quote()

        init {
            rlQuote.setOnClickListener {
                onQuotesClick.onOpenQuoteClick(reply)
            }

            tvReply.setOnClickListener {
                onQuotesClick.onQuoteClick(reply)
            }

            llLikes.setOnClickListener {
                // The count and likedComments change together before the callback, so the row
                // shows the new state without waiting for a response.
                if (likedComments.contains(reply.id)) {
                    reply.likes--
                    likedComments.remove(reply.id)
                    onQuotesClick.onUnlike(reply)
                } else {
                    reply.likes++
                    likedComments.add(reply.id)
                    onQuotesClick.onLike(reply)
                }
                // Redraws just this holder without notifying the adapter.
                updateLikes(ivLike, tvLike)
            }
        }

        fun bind(quote: Quote) {
            reply = quote

            // The user's own replies get the lighter background.
            if (quote.customerId == customerId) {
                llComment.setBackgroundResource(R.drawable.bg_blue_with_radius)
            } else {
                llComment.setBackgroundResource(R.drawable.bg_blue_darker_with_radius)
            }

            //icon
            Images.loadFromNet(ivIcon, quote.customerIcon)
            // customerIconColor must be a string Color.parseColor accepts, such as #RRGGBB, or it
            // throws IllegalArgumentException.
            ivIconBg.setColorFilter(PorterDuffColorFilter(Color.parseColor(quote.customerIconColor), PorterDuff.Mode.SRC_IN))
            //comment
            tvComment.text = quote.text
            //updateLikes
            updateLikes(ivLike, tvLike)
            //time
            tvDate.text = DateUtils.getTimeAgo(quote.timestamp)

            //quote
            if (quote.quoteText.isNotEmpty()) {
                tvQuote.text = quote.quoteText
                rlQuote.visibility = View.VISIBLE
            } else {
                // Visibility is set both ways because holders are reused for other quotes.
                rlQuote.visibility = View.GONE
            }
        }

        fun updateLikes(iv: ImageView, tv: TextView) {
            // The numbers come from reply, not from the views passed in; the icon shows whether
            // the id is in likedComments.
            tv.text = Utils.getFormattedNumber(reply.likes)
            iv.setImageResource(if (likedComments.contains(reply.id)) R.drawable.ic_thumb_up_lazur else R.drawable.ic_thumb_up_white)
        }
    }

    companion object {
        /**
         * View types returned by getItemViewType.
         */
        const val PROGRESS = 0
        const val ITEM = 1
    }
}
