/*
 * Feeds a paged list of forum comments into a RecyclerView. Each visible top comment is drawn with
 * up to three of its latest replies, a loading row follows while the next page loads, and every
 * other item gets a blank row. setNetworkState decides whether the extra loading row exists, and
 * getItemCount and getItemViewType read that flag so the position past the paged items maps to it.
 * Like taps change the item's count and the shared likedComments set at once, before the listener
 * is told. onBindViewHolder records each row's position on its items, which errorUpdateLikes needs
 * to find the row again.
 */
package com.bridazo.neon.screens.comminity.theme

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridazo.neon.R
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADING
import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.CommTop
import com.bridazo.neon.model.forum.ForumItemUpdate
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.screens.comminity.common.LoadingViewHolder
import com.bridazo.neon.utils.DateUtils
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.Utils

/**
 * likedComments is shared with the holders, which add and remove ids as the user taps like.
 */
class CommPagedListAdapter(private val onCommentClick: OnCommentClick, private val customerId: String, var likedComments: HashSet<String>) : PagedListAdapter<Comm, RecyclerView.ViewHolder>(Comm.diffCallback) {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder. Any row that
     * is neither the loading row nor a visible CommTop gets OTHER.
     */
    companion object {
        val TAG: String = CommPagedListAdapter::class.java.simpleName
        const val PROGRESS = 0
        const val ITEM = 1
        const val OTHER = 3
    }

    /**
     * Last state passed to setNetworkState, or LOADING as set by the scroll listener on retry. The
     * loading row binds it, and the scroll listener only acts while it is ERROR.
     */
    private var networkState = LOADING
    /**
     * How many rows from the end the last visible row may be before a retry is requested.
     */
    private val visibleThreshold = 3
    var category: Int = 1

    /**
     * Must run after rv has its LinearLayoutManager, because the manager is read once when the
     * listener is created. With none, both counts fall back to 0 and 0 <= 0 + 3 holds on every
     * scroll. The check fires only while networkState is ERROR and flips it to LOADING first, so
     * one error yields one onRestore call until setNetworkState reports ERROR again. The flip
     * leaves extraRow alone, so no loading row appears here. Example: 20 items with row 17 last
     * visible gives 20 <= 20 and retries; row 16 gives 20 <= 19 and does nothing.
     */
    fun initRv(rv: RecyclerView) {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private val layoutManager: LinearLayoutManager? =  rv.layoutManager as LinearLayoutManager?

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val totalItemCount = layoutManager?.itemCount ?: 0
                val lastVisibleItem = layoutManager?.findLastVisibleItemPosition() ?: 0
                // Request the next page once the end of the list comes within the threshold
                if (networkState == ERROR && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    networkState = LOADING
                    onCommentClick.onRestore()
                }
            }
        })
    }

    /**
     * Moves likes by one in the direction given by likedComments: up when the set holds comm.id,
     * down otherwise. comm.position is the adapter position recorded in onBindViewHolder; a reply
     * carries its parent row's position.
     */
    fun errorUpdateLikes(comm: Comm) {
        // Reverts the count based on the current contents of likedComments, then redraws the row
        // at the position saved during binding.
        if (likedComments.contains(comm.id)) comm.likes++ else comm.likes--
        notifyItemChanged(comm.position)
    }

    /**
     * Walks rows from the top and applies a like or unlike from forumItemUpdateMap, keyed by
     * comment or reply id. A change is made only where the update differs from the item's isLiked,
     * so a repeated update changes nothing. Every loaded item is cast to CommTop, and
     * likedComments is not touched here.
     */
    fun updateComments(forumItemUpdateMap: Map<String, ForumItemUpdate>) {
        for (i in 0 until super.getItemCount()) {
            val curItem = getItem(i) as CommTop
            val forumCommItemUpdate = if (forumItemUpdateMap.containsKey(curItem.id)) forumItemUpdateMap[curItem.id] else null
            var isNeedRefresh = false
            // Any match for this row, whether or not it changes a count, ends the walk after this
            // row, so later rows are left alone.
            var isNeedToPause = forumCommItemUpdate != null
            if (forumCommItemUpdate != null) {
                when {
                    forumCommItemUpdate.isLike && !curItem.isLiked -> {
                        curItem.likes++
                        isNeedRefresh = true
                    }
                    !forumCommItemUpdate.isLike && curItem.isLiked -> {
                        curItem.likes--
                        isNeedRefresh = true
                    }
                }
            }
            // Replies are matched by their own ids, and a match here also ends the walk.
            for (quote: Quote in curItem.lastReplies) {
                val forumQuoteItemUpdate = if (forumItemUpdateMap.containsKey(quote.id)) forumItemUpdateMap[quote.id] else null
                if (forumQuoteItemUpdate != null) {
                    isNeedToPause = true
                    when {
                        forumQuoteItemUpdate.isLike && !quote.isLiked -> {
                            quote.likes++
                            isNeedRefresh = true
                        }
                        !forumQuoteItemUpdate.isLike && quote.isLiked -> {
                            quote.likes--
                            isNeedRefresh = true
                        }
                    }
                }
            }
            // Example: an update with isLike true for a reply whose isLiked is false adds 1 to its
            // likes, redraws this row, and then the loop stops.
            if (isNeedRefresh) notifyItemChanged(i)
            if (isNeedToPause) break
        }
    }

    /**
     * PROGRESS and ITEM get their own layouts. Every other type, OTHER included, gets the empty
     * layout with an EmptyHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            PROGRESS -> {
                val view = layoutInflater.inflate(R.layout.item_loading, parent, false)
                LoadingViewHolder(view)
            }
            ITEM -> {
                val view = layoutInflater.inflate(R.layout.item_comment_top, parent, false)
                CommentHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.layout_empty, parent, false)
                EmptyHolder(view)
            }
        }
    }

    /**
     * Only loading rows and ITEM rows are bound; EmptyHolder rows stay as inflated.
     */
    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The loading row is drawn from the current networkState.
            getItemViewType(position) == PROGRESS -> (baseHolder as LoadingViewHolder).bind(networkState)
            getItemViewType(position) == ITEM -> {
                val holder = baseHolder as CommentHolder
                val curItem = getItem(position) as CommTop
                // Saved so errorUpdateLikes can redraw this row later. Replies take their parent
                // row's position because they are drawn inside it.
                curItem.position = position
                curItem.lastReplies.forEach { it.position = position }
                holder.bind(curItem)
            }
        }
    }

    /**
     * The loading-row test comes first because that position lies past the paged items, so getItem
     * is not asked for it. A null item is not a CommTop and falls to OTHER, as does a CommTop
     * whose isVisible is false.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            // While the next page loads, the loading row follows the items.
            hasExtraRow() && position == itemCount - 1 -> PROGRESS
            getItem(position) is CommTop && (getItem(position) as CommTop).isVisible -> ITEM
            else -> OTHER
        }
    }

    // Set by setNetworkState alone, so the loading row comes and goes with its notices: below the
    // loaded items while the next page loads.
    private var extraRow = false

    private fun hasExtraRow(): Boolean {
        return extraRow
    }

    /**
     * Adds one for the loading row, so its position equals the number of paged items: 10 items
     * give 11 rows, with the loading row at 10.
     */
    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    /**
     * The loading row exists only while the state is LOADING and at least one item is loaded, so
     * loading the first page shows none. Going from no row to a row inserts at
     * super.getItemCount(), and the reverse removes it there. Example: with 10 items, LOADING
     * inserts row 10 and ERROR removes it. When the row stays but the state changed, only that
     * last row is redrawn.
     */
    fun setNetworkState(newNetworkState: Int) {
        val previousState = this.networkState
        val previousExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        extraRow = newNetworkState == LOADING && super.getItemCount() > 0
        val newExtraRow = hasExtraRow()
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

    /**
     * Shared by every holder. It reads the tag that bind puts on each clickable view, and that tag
     * is always the top comment's id. So taps on a reply, on the view-all link or on the input all
     * report that top comment.
     */
    private val internalCommentListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            onCommentClick.onCommClick(v.tag as String)
        }
    }

    /**
     * Holds one top comment and three reply slots. Each slot contains the same sub-layout, so the
     * same ids are looked up inside each slot's root. Listeners are set once in init and read
     * commentTop, which bind replaces each time the holder is reused for another row.
     */
    inner class CommentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mainComment = itemView.findViewById<View>(R.id.mainComment)
        private val reply1 = itemView.findViewById<View>(R.id.reply1)
        private val reply2 = itemView.findViewById<View>(R.id.reply2)
        private val reply3 = itemView.findViewById<View>(R.id.reply3)
        private val ivIconBgMain = mainComment.findViewById<ImageView>(R.id.ivIconBg)
        private val ivIconBgReply1 = reply1.findViewById<ImageView>(R.id.ivIconBg)
        private val ivIconBgReply2 = reply2.findViewById<ImageView>(R.id.ivIconBg)
        private val ivIconBgReply3 = reply3.findViewById<ImageView>(R.id.ivIconBg)
        private val ivIconMain = mainComment.findViewById<ImageView>(R.id.ivIcon)
        private val ivIconReply1 = reply1.findViewById<ImageView>(R.id.ivIcon)
        private val ivIconReply2 = reply2.findViewById<ImageView>(R.id.ivIcon)
        private val ivIconReply3 = reply3.findViewById<ImageView>(R.id.ivIcon)
        private val tvCommentMain = mainComment.findViewById<TextView>(R.id.tvComment)
        private val tvCommentReply1 = reply1.findViewById<TextView>(R.id.tvComment)
        private val tvCommentReply2 = reply2.findViewById<TextView>(R.id.tvComment)
        private val tvCommentReply3 = reply3.findViewById<TextView>(R.id.tvComment)
        private val tvDateMain = mainComment.findViewById<TextView>(R.id.tvDate)
        private val tvDateReply1 = reply1.findViewById<TextView>(R.id.tvDate)
        private val tvDateReply2 = reply2.findViewById<TextView>(R.id.tvDate)
        private val tvDateReply3 = reply3.findViewById<TextView>(R.id.tvDate)
        private val llLikesMain = mainComment.findViewById<LinearLayout>(R.id.llLikes)
        private val llLikesReply1 = reply1.findViewById<LinearLayout>(R.id.llLikes)
        private val llLikesReply2 = reply2.findViewById<LinearLayout>(R.id.llLikes)
        private val llLikesReply3 = reply3.findViewById<LinearLayout>(R.id.llLikes)
        private val ivLikeMain = mainComment.findViewById<ImageView>(R.id.ivLike)
        private val ivLikeReply1 = reply1.findViewById<ImageView>(R.id.ivLike)
        private val ivLikeReply2 = reply2.findViewById<ImageView>(R.id.ivLike)
        private val ivLikeReply3 = reply3.findViewById<ImageView>(R.id.ivLike)
        private val tvLikeMain = mainComment.findViewById<TextView>(R.id.tvLike)
        private val tvLikeReply1 = reply1.findViewById<TextView>(R.id.tvLike)
        private val tvLikeReply2 = reply2.findViewById<TextView>(R.id.tvLike)
        private val tvLikeReply3 = reply3.findViewById<TextView>(R.id.tvLike)
        private val tvAllReply = itemView.findViewById<TextView>(R.id.tvAllReply)
        private val tvInput = itemView.findViewById<TextView>(R.id.tvInput)
        /**
         * Empty placeholder until the first bind.
         */
        private var commentTop: CommTop = CommTop()

        init {
            mainComment.setOnClickListener(internalCommentListener)
            reply1.setOnClickListener(internalCommentListener)
            reply2.setOnClickListener(internalCommentListener)
            reply3.setOnClickListener(internalCommentListener)
            tvAllReply.setOnClickListener(internalCommentListener)
            tvInput.setOnClickListener(internalCommentListener)
            llLikesMain.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The count and likedComments change before the callback, and only this slot
                    // is redrawn, without notifying the adapter.
                    if (likedComments.contains(commentTop.id)) {
                        commentTop.likes--
                        likedComments.remove(commentTop.id)
                        onCommentClick.onUnlikeComm(commentTop)
                    } else {
                        commentTop.likes++
                        likedComments.add(commentTop.id)
                        onCommentClick.onLikeComm(commentTop)
                    }
                    updateLikes(commentTop, ivLikeMain, tvLikeMain)
                }
            })
            // Reply slots index lastReplies by slot number. bind sets a slot to GONE when its
            // reply is missing, and a GONE view takes no taps, so the index is present whenever
            // this runs.
            llLikesReply1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val curQuote = commentTop.lastReplies[0]
                    if (likedComments.contains(curQuote.id)) {
                        curQuote.likes--
                        likedComments.remove(curQuote.id)
                        onCommentClick.onUnlikeQuote(curQuote)
                    } else {
                        curQuote.likes++
                        likedComments.add(curQuote.id)
                        onCommentClick.onLikeQuote(curQuote)
                    }
                    updateLikes(curQuote, ivLikeReply1, tvLikeReply1)
                }
            })
            llLikesReply2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val curQuote = commentTop.lastReplies[1]
                    if (likedComments.contains(curQuote.id)) {
                        curQuote.likes--
                        likedComments.remove(curQuote.id)
                        onCommentClick.onUnlikeQuote(curQuote)
                    } else {
                        curQuote.likes++
                        likedComments.add(curQuote.id)
                        onCommentClick.onLikeQuote(curQuote)
                    }
                    updateLikes(curQuote, ivLikeReply2, tvLikeReply2)
                }
            })
            llLikesReply3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val curQuote = commentTop.lastReplies[2]
                    if (likedComments.contains(curQuote.id)) {
                        curQuote.likes--
                        likedComments.remove(curQuote.id)
                        onCommentClick.onUnlikeQuote(curQuote)
                    } else {
                        curQuote.likes++
                        likedComments.add(curQuote.id)
                        onCommentClick.onLikeQuote(curQuote)
                    }
                    updateLikes(curQuote, ivLikeReply3, tvLikeReply3)
                }
            })
        }

        fun bind(commentTop: CommTop) {
            this.commentTop = commentTop
            mainComment.tag = commentTop.id
            reply1.tag = commentTop.id
            reply2.tag = commentTop.id
            reply3.tag = commentTop.id
            tvInput.tag = commentTop.id
            tvAllReply.tag = commentTop.id
            initComment(commentTop, mainComment, ivIconMain, ivIconBgMain, tvCommentMain, tvDateMain, ivLikeMain, tvLikeMain)
            // The link appears only when there are more replies than the three slots: 5 replies
            // show it with 5 formatted in, while 3 hide it.
            if (commentTop.replyAmount > 3) {
                tvAllReply.visibility = View.VISIBLE
                tvAllReply.text = String.format(itemView.context.getString(R.string.post_view_all), Utils.getFormattedNumber(commentTop.replyAmount))
            } else tvAllReply.visibility = View.GONE
            // Each slot is either shown by initComment or hidden here, so a reused holder never
            // keeps a reply from its previous row.
            if (commentTop.lastReplies.size > 0) {
                initComment(commentTop.lastReplies[0], reply1, ivIconReply1, ivIconBgReply1, tvCommentReply1, tvDateReply1, ivLikeReply1, tvLikeReply1)
            } else reply1.visibility = View.GONE
            if (commentTop.lastReplies.size > 1) {
                initComment(commentTop.lastReplies[1], reply2, ivIconReply2, ivIconBgReply2, tvCommentReply2, tvDateReply2, ivLikeReply2, tvLikeReply2)
            } else reply2.visibility = View.GONE
            if (commentTop.lastReplies.size > 2) {
                initComment(commentTop.lastReplies[2], reply3, ivIconReply3, ivIconBgReply3, tvCommentReply3, tvDateReply3, ivLikeReply3, tvLikeReply3)
            } else reply3.visibility = View.GONE
        }

        /**
         * Fills one slot. Comments whose customerId matches the adapter's customerId get the
         * brighter background. customerIconColor must be a string that Color.parseColor accepts,
         * such as #RRGGBB, or it throws IllegalArgumentException.
         */
        private fun initComment(comm: Comm, rootLayout: View, ivIcon: ImageView, ivIconBg: ImageView, tvComment: TextView, tvDate: TextView, ivLike: ImageView, tvLike: TextView) {
            if (comm.customerId == customerId) tvComment.setBackgroundResource(R.drawable.bg_blue_with_radius)
            else tvComment.setBackgroundResource(R.drawable.bg_blue_darker_with_radius)
            rootLayout.visibility = View.VISIBLE
            Images.loadFromNet(ivIcon, comm.customerIcon)
            ivIconBg.setColorFilter(PorterDuffColorFilter(Color.parseColor(comm.customerIconColor), PorterDuff.Mode.SRC_IN))
            tvComment.text = comm.text
            updateLikes(comm, ivLike, tvLike)
            tvDate.text = DateUtils.getTimeAgo(comm.timestamp)
        }

        /**
         * Draws the count as stored and picks the icon from likedComments rather than from the
         * item's isLiked.
         */
        private fun updateLikes(comm: Comm, ivLike: ImageView, tvLike: TextView) {
            tvLike.text = Utils.getFormattedNumber(comm.likes)
            if (likedComments.contains(comm.id)) {
                // isLiked is kept in step with likedComments on every draw, because
                // updateComments compares incoming updates against this flag.
                comm.isLiked = true
                ivLike.setImageResource(R.drawable.ic_thumb_up_lazur)
            } else {
                comm.isLiked = false
                ivLike.setImageResource(R.drawable.ic_thumb_up_white)
            }
        }
    }

    /**
     * Bare holder for OTHER rows; nothing is bound into it.
     */
    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
