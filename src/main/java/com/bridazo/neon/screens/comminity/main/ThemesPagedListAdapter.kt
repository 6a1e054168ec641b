/*
 * Shows a paged forum feed in a RecyclerView, mixing post rows, native ad rows, blank rows for
 * other items and a trailing loading row controlled by setNetworkState. Post rows draw likes,
 * comment previews and polls from Theme objects and from the shared likedPosts and votePosts
 * collections. The holder's tap handlers change those collections and the counts first, then tell
 * onThemeClick; errorUpdatePost and errorVote move counts back one step and rebind. Ads are
 * fetched per position on bind and cached in sparseAds until destroyNative releases them. initRv
 * must be given a RecyclerView with a LinearLayoutManager so that scrolling near the end after a
 * failed load asks for a retry.
 */
package com.bridazo.neon.screens.comminity.main

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.bridazo.neon.R
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADING
import com.bridazo.neon.model.NativeAdWrapper
import com.bridazo.neon.model.forum.ForumItemUpdate
import com.bridazo.neon.model.forum.InterviewItem
import com.bridazo.neon.model.forum.Theme
import com.bridazo.neon.model.forum.VoteDB
import com.bridazo.neon.model.forum.VotesUpdate
import com.bridazo.neon.screens.comminity.common.AdHolder
import com.bridazo.neon.screens.comminity.common.LoadingViewHolder
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.Utils
import com.bridazo.neon.utils.setAnimateProgress
import com.bridazo.neon.utils.setExpandableText
import com.bridazo.neon.utils.ad.AdManager

/**
 * likedPosts and votePosts are held by reference and changed in place by the holders' tap
 * handlers, so the caller's collections see every like, unlike and vote made here. li inflates
 * poll option rows, while onCreateViewHolder inflates from the parent's context.
 */
class ThemesPagedListAdapter(private val onThemeClick: OnThemeClick, private val adManager: AdManager,
                            private val customerId: String,
                             private val likedPosts: HashSet<String>,
                             private val votePosts: HashMap<String, VoteDB>,
                             private val li: LayoutInflater) : PagedListAdapter<Any, RecyclerView.ViewHolder>(Theme.DIFF_CALLBACK) {
    /**
     * View type codes returned by getItemViewType and dispatched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        const val PROGRESS = 0
        const val AD = 1
        const val THEME = 2
        const val OTHER = 3
    }

    /**
     * Starts as LOADING while extraRow starts false, so no loading row shows until setNetworkState
     * is first called.
     */
    private var networkState: Int = LOADING
    /**
     * Rows of slack before the end. With 20 items, the retry fires once the last visible position
     * reaches 17, since 20 <= 17 + 3.
     */
    private val visibleThreshold = 3
    var category: Int = 1

    /**
     * Keyed by adapter position, not by item, so an ad stays with a row index. A null from the
     * manager is stored too, but the `is NativeAdWrapper` check fails for it, so that position
     * asks the manager again on its next bind.
     */
    var sparseAds = HashMap<Int, NativeAdWrapper?>()

    fun initRv(rv: RecyclerView) {
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Read once when the listener is made. If it is null, both counts stay 0 and the check
            // 0 <= 0 + 3 passes, so any scroll after an error triggers a retry.
            val layoutManager: LinearLayoutManager? = rv.layoutManager as LinearLayoutManager?

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                var totalItemCount = 0
                var lastVisibleItem = 0

                layoutManager?.run {
                    totalItemCount = itemCount
                    lastVisibleItem = findLastVisibleItemPosition()
                }
                // State 2 is a failed load; retry when the end of the list comes near
                if (networkState == ERROR && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    // Set before onRestore so later scroll events don't call it again while the
                    // retry runs. The loading row itself only appears once the caller calls
                    // setNetworkState.
                    networkState = LOADING
                    onThemeClick.onRestore()
                }
            }
        })
    }

    private val internalPostListener = View.OnClickListener {
        val post = it.tag as Theme
        // isLiked is refreshed from likedPosts because a like tap changes that set before any
        // rebind happens.
        post.isLiked = likedPosts.contains(post.id)
        onThemeClick.onThemeClick(post)
    }

    /**
     * Walks the inclusive position range. A count moves only when the update's like flag differs
     * from the item's isLiked, so an update matching the current state changes nothing. isLiked
     * itself is not changed here; the rebind resets it from likedPosts through updateLike.
     */
    fun updateLikesInPosts(forumItemUpdateMap: Map<String, ForumItemUpdate>, start: Int, finish: Int) {
        for (i in start..finish) {
            val item = getItem(i)
            if (item is Theme) {
                if (forumItemUpdateMap.containsKey(item.id)) {
                    val forumItemUpdate = forumItemUpdateMap[item.id]!!
                    if (forumItemUpdate.isLike && !item.isLiked) {
                        item.likes++
                        notifyItemChanged(i)
                    } else if (!forumItemUpdate.isLike && item.isLiked) {
                        item.likes--
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * Adds one vote to each option whose id equals the update's voteId, then rebinds the row even
     * if no option matched. The rebind runs updateVoted(false), which recomputes every percent
     * from the new counts.
     */
    fun addVotes(votesUpdateMap: Map<String, VotesUpdate>, start: Int, finish: Int) {
        for (i in start..finish) {
            val item = getItem(i)
            if (item is Theme) {
                if (votesUpdateMap.containsKey(item.id)) {
                    val votesUpdate = votesUpdateMap[item.id]!!
                    for (interviewItem in item.interviews) {
                        if (interviewItem.id == votesUpdate.voteId) {
                            interviewItem.votes++
                        }
                    }
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * Only rows with the same topicId as the given theme are rebound; none of the given theme's
     * fields are copied into them.
     */
    fun updatePostsInTopic(theme: Theme, start: Int, finish: Int) {
        for (i in start..finish) {
            val item = getItem(i)
            if (item is Theme) {
                if (item.topicId == theme.topicId) {
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * The count moves one step toward whatever likedPosts holds now, and the set itself is not
     * changed. The position is the one stored at the last bind, so it throws if the theme was
     * never bound.
     */
    fun errorUpdatePost(theme: Theme) {
        if (likedPosts.contains(theme.id)) {
            theme.likes++
        } else {
            theme.likes--
        }
        notifyItemChanged(theme.position)
    }

    /**
     * Takes back the local increment made by internalInterviewListener. The votePosts entry is
     * left in place, so the row still draws as voted, now with the lower count.
     */
    fun errorVote(theme: Theme, interviewItem: InterviewItem) {
        interviewItem.votes--
        notifyItemChanged(theme.position)
    }

    /**
     * Types not matched here, OTHER included, get an empty placeholder layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            PROGRESS -> {
                val view = layoutInflater.inflate(R.layout.item_loading, parent, false)
                LoadingViewHolder(view)
            }

            THEME -> {
                val view = layoutInflater.inflate(R.layout.item_post, parent, false)
                ThemeHolder(view, internalPostListener)
            }

            AD -> {
                val view = layoutInflater.inflate(R.layout.layout_ad_admob, parent, false)
                AdHolder(view, true)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.layout_empty, parent, false)
                EmptyHolder(view)
            }
        }
    }

    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == PROGRESS) {
            (baseHolder as LoadingViewHolder).bind(networkState)
        } else if (getItemViewType(position) == THEME) {
            val holder = baseHolder as ThemeHolder
            val theme = getItem(position) as Theme
            // Saved so the error methods can refresh this row later. It goes stale if items shift
            // before the next bind.
            theme.position = position
            holder.bind(theme)
        } else if (getItemViewType(position) == AD) {
            // A cached wrapper is reused as is. Otherwise the manager is asked; countView is
            // raised only for a non-null ad, and the result is cached even when null.
            val wrapper = if (sparseAds.containsKey(position) && sparseAds[position] is NativeAdWrapper) {
                sparseAds[position]!!
            } else {
                adManager.getAd()?.also {
                    it.countView++
                }.also {
                    sparseAds[position] = it
                }
            }

            baseHolder as AdHolder
            baseHolder.bind(wrapper)
        }
    }

    /**
     * Hands every cached ad to the manager and empties the cache, so later ad binds fetch new ads.
     */
    fun destroyNative() {
        for (ad in sparseAds.values) {
            if (ad is NativeAdWrapper) {
                adManager.destroyWrapper(ad)
            }
        }
        sparseAds.clear()
    }

    override fun getItemViewType(position: Int): Int {
        // The loading row is tested first because getItem returns null there, and the null test
        // below would otherwise make it an ad row. Null items from the paged list are also shown
        // as ad rows. Theme types other than QUESTION and INTERVIEW fall to OTHER.
        return if (hasExtraRow() && position == itemCount - 1) {
            PROGRESS
        } else if (getItem(position) is NativeAdWrapper || getItem(position) == null) {
            AD
        } else if (getItem(position) is Theme && (((getItem(position) as Theme).type == Theme.QUESTION) || ((getItem(position) as Theme).type == Theme.INTERVIEW))) {
            THEME
        } else {
            OTHER
        }
    }

    // Set by setNetworkState alone, so the loading row comes and goes with its notices: below the
    // loaded items while the next page loads.
    private var extraRow = false
    private fun hasExtraRow(): Boolean = extraRow

    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    // The progress row holds no item.
    override fun getItem(position: Int) = if (position < super.getItemCount()) super.getItem(position) else null

    /**
     * When the progress row appears or disappears, the position after the items is reported as
     * inserted or removed. When it stays but the state changes, only the last row is rebound so
     * the loading holder shows the new state.
     */
    fun setNetworkState(newNetworkState: Int) {
        val previousState = this.networkState
        val previousExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        // The loading row exists only while loading and when at least one item is loaded, so an
        // empty list never shows it. Example: 10 items and LOADING gives an insert at position 10;
        // a later ERROR removes position 10.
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
     * One instance is reused across binds, so every view set in bind must be set on both sides of
     * each branch, or an earlier post's state carries over.
     */
    inner class ThemeHolder(itemView: View, val onClickListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {
        private val context = itemView.context

        private val flImage = itemView.findViewById<FrameLayout>(R.id.flImage)
        private val llHead = itemView.findViewById<LinearLayout>(R.id.llHead)

        private val ivTopic = itemView.findViewById<RoundedImageView>(R.id.ivTopic)

        private val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)

        private val ivImage = itemView.findViewById<ImageView>(R.id.ivImage)

        private val llInterview = itemView.findViewById<LinearLayout>(R.id.llInterview)

        private val tvName = itemView.findViewById<TextView>(R.id.tvName)

        private val rlLikes = itemView.findViewById<LinearLayout>(R.id.rlLikes)
        private val tvLikes = itemView.findViewById<TextView>(R.id.tvLikes)
        private val ivLikes = itemView.findViewById<ImageView>(R.id.ivLikes)
        private val rlComments = itemView.findViewById<RelativeLayout>(R.id.rlComments)
        private val tvComments = itemView.findViewById<TextView>(R.id.tvComments)

        private val tvComment = itemView.findViewById<TextView>(R.id.tvComment)
        private val ivCommentTop = itemView.findViewById<ImageView>(R.id.ivCommentTop)
        private val ivIconBg = itemView.findViewById<ImageView>(R.id.ivIconBg)
        private val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
        val tvAllComments = itemView.findViewById<TextView>(R.id.tvAllComments)

        /**
         * Parallel lists in which index i of each belongs to poll option i. They only grow and
         * their rows are never removed, only hidden.
         */
        private val rlInterviews = ArrayList<RelativeLayout>()
        private val progressBars = ArrayList<ProgressBar>()
        private val tvNames = ArrayList<TextView>()
        private val ivCircles = ArrayList<ImageView>()
        private val tvPercents = ArrayList<TextView>()


        init {
            flImage.setOnClickListener(onClickListener)
            rlComments.setOnClickListener(onClickListener)
            tvComment.setOnClickListener(onClickListener)
            tvAllComments.setOnClickListener(onClickListener)
            // The listener reads theme at click time, so it acts on the item last passed to bind
            // even though the property is declared below. The count and likedPosts change before
            // the callback runs.
            rlLikes.setOnClickListener {
                // The choice uses likedPosts, not theme.isLiked, so it follows the shared set even
                // if the item's flag is out of date.
                val contains = likedPosts.contains(theme.id)
                if (contains) {
                    theme.likes--
                    likedPosts.remove(theme.id)
                    onThemeClick.onUnlikeClick(theme)
                } else {
                    theme.likes++
                    likedPosts.add(theme.id)
                    onThemeClick.onLikeClick(theme)
                }
                updateLike(!contains)
            }
        }

        /**
         * Replaced on each bind; the default is only seen if a view is tapped before the first
         * bind.
         */
        private var theme = Theme()
        private val colorBlueDarker = ContextCompat.getColor(context, R.color.blueDarker2)
        private val colorBlue = ContextCompat.getColor(context, R.color.blue)
        /**
         * The theme is set as the tag on each view that uses internalPostListener, which reads it
         * back on a tap. Types other than QUESTION take the poll branch.
         */
        fun bind(theme: Theme) {
            this.theme = theme

            flImage.tag = theme
            rlComments.tag = theme
            tvComment.tag = theme
            tvAllComments.tag = theme

            Images.loadFromNet(ivTopic, theme.topicIcon)

            tvTitle.text = theme.topicName

            if (theme.type == Theme.QUESTION) {
                Images.loadFromNet(ivImage, theme.image)
                ivImage.visibility = View.VISIBLE
                tvName.visibility = View.GONE
                llInterview.visibility = View.GONE
            } else {
                tvName.text = theme.name
                // Redraws the poll bars without animation from the current counts, and from
                // votePosts to decide whether results show.
                updateVoted(false)
                ivImage.visibility = View.GONE
                tvName.visibility = View.VISIBLE
                llInterview.visibility = View.VISIBLE
            }

            // Overwrites theme.isLiked with what likedPosts holds, so the set is what decides the
            // like icon.
            updateLike(likedPosts.contains(theme.id))
            val formatedNumber = Utils.getFormattedNumber(theme.commentAmount)
            tvComments.text = formatedNumber

            if (theme.comm != null) {
                Images.loadFromNet(ivIcon, theme.comm!!.customerIcon)
                ivIconBg.setColorFilter(Color.parseColor(theme.comm!!.customerIconColor), PorterDuff.Mode.SRC_IN)

                // The view-all link shows only for more than one comment; with exactly 1, only the
                // preview shows.
                if (theme.commentAmount > 1) {
                    tvAllComments.visibility = View.VISIBLE
                    val string = itemView.context.getString(R.string.posts_view_all)
                    tvAllComments.text = String.format(string, formatedNumber)
                } else {
                    tvAllComments.visibility = View.GONE
                }
                tvComment.setExpandableText(theme.comm!!.text)
                // A comment whose customerId equals this customerId gets the lighter blue style;
                // every other comment gets the darker one.
                if (theme.comm!!.customerId == customerId) {
                    ivCommentTop.setColorFilter(colorBlue, PorterDuff.Mode.SRC_IN)
                    tvComment.setBackgroundResource(R.drawable.bg_blue_with_radius)
                } else {
                    ivCommentTop.setColorFilter(colorBlueDarker, PorterDuff.Mode.SRC_IN)
                    tvComment.setBackgroundResource(R.drawable.bg_blue_darker_with_radius)
                }
                tvComment.visibility = View.VISIBLE
                ivCommentTop.visibility = View.VISIBLE
                ivIcon.visibility = View.VISIBLE
                ivIconBg.visibility = View.VISIBLE
            } else {
                tvComment.visibility = View.GONE
                ivCommentTop.visibility = View.GONE
                ivIcon.visibility = View.GONE
                ivIconBg.visibility = View.GONE
                tvAllComments.visibility = View.GONE
            }
        }

        /**
         * Each post can be voted on once. If votePosts already has an entry, the tap opens
         * comments through tvAllComments' listener. Otherwise the option's count rises,
         * onThemeClick is told, the vote is recorded and the results animate in.
         */
        private val internalInterviewListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                if (votePosts.containsKey(theme.id)) {
                    tvAllComments.callOnClick()
                } else {
                    val interviewItem = view.tag as InterviewItem
                    interviewItem.votes++
                    onThemeClick.onVoteClick(theme, interviewItem)
                    votePosts[theme.id] = VoteDB().apply {
                        this.themeId = theme.id
                        this.interviewId = interviewItem.id
                    }
                    updateVoted(true)
                }
            }
        }

        /**
         * Percents come from integer truncation: votes 1, 1, 1 give 33 each, 99 in total. With no
         * votes, 0.0 / 0.0 is NaN and toInt turns it into 0.
         */
        fun updateVoted(isAnimated: Boolean) {

            var amount = 0

            for (interviewItem in theme.interviews) {
                amount += interviewItem.votes
            }

            for (interviewItem in theme.interviews) {
                interviewItem.percent = (interviewItem.votes.toDouble() / amount.toDouble() * 100).toInt()
            }

            for (i in theme.interviews.indices) {
                val interviewItem = theme.interviews[i]

                // A row is inflated only when the lists are exactly one short, so they grow by one
                // per option. It is inflated without a parent and then added to llInterview.
                if (rlInterviews.size == i) {
                    val relativeLayout = li.inflate(R.layout.item_interview, null, false) as RelativeLayout
                    rlInterviews.add(relativeLayout)
                    progressBars.add(relativeLayout.findViewById(R.id.progressBar))
                    tvNames.add(relativeLayout.findViewById(R.id.tvName))
                    ivCircles.add(relativeLayout.findViewById(R.id.ivCircle))
                    tvPercents.add(relativeLayout.findViewById(R.id.tvPercent))

                    relativeLayout.setOnClickListener(internalInterviewListener)
                    llInterview.addView(relativeLayout)
                }
                rlInterviews[i].tag = interviewItem
                tvNames[i].text = interviewItem.name

                if (votePosts.containsKey(theme.id)) {
                    // The chosen option is drawn with secondaryProgress and black text, the others
                    // with progress and white text. Each branch zeroes the other progress value so
                    // a reused bar doesn't show both.
                    if (interviewItem.id == votePosts[theme.id]!!.interviewId) {
                        progressBars[i].setBackgroundResource(R.drawable.bg_lazur_dark_with_radius)
                        tvNames[i].setTextColor(Color.BLACK)
                        tvPercents[i].setTextColor(Color.BLACK)

                        if (isAnimated) {
                            progressBars[i].setAnimateProgress(interviewItem.percent, 300, false)
                        } else {
                            progressBars[i].secondaryProgress = interviewItem.percent
                        }
                        progressBars[i].progress = 0
                    } else {
                        progressBars[i].setBackgroundResource(R.drawable.bg_blue_darker_with_radius)
                        tvNames[i].setTextColor(Color.WHITE)
                        tvPercents[i].setTextColor(Color.WHITE)

                        if (isAnimated) {
                            progressBars[i].setAnimateProgress(interviewItem.percent, 300, true)
                        } else {
                            progressBars[i].progress = interviewItem.percent
                        }
                        progressBars[i].secondaryProgress = 0
                    }
                    tvPercents[i].text = "" + interviewItem.percent + "%"
                    tvPercents[i].visibility = View.VISIBLE
                    ivCircles[i].visibility = View.GONE
                } else {
                    // Before a vote, bars are empty and the circles show instead of the percent
                    // labels.
                    progressBars[i].setBackgroundResource(R.drawable.bg_blue_darker_with_radius)
                    progressBars[i].progress = 0
                    progressBars[i].secondaryProgress = 0
                    tvNames[i].setTextColor(Color.WHITE)
                    tvPercents[i].visibility = View.GONE
                    ivCircles[i].visibility = View.VISIBLE
                }
            }

            // Hides rows left over from an earlier post that had more options.
            for (i in rlInterviews.indices) {
                if (i < theme.interviews.size) {
                    rlInterviews[i].visibility = View.VISIBLE
                } else {
                    rlInterviews[i].visibility = View.GONE
                }
            }
        }

        /**
         * Only sets the flag and redraws. The likes count must already have been changed by the
         * caller.
         */
        fun updateLike(isLike: Boolean) {
            theme.isLiked = isLike
            tvLikes.text = Utils.getFormattedNumber(theme.likes)
            ivLikes.setImageResource(if (isLike) R.drawable.ic_like else R.drawable.ic_unlike)
        }
    }

    inner class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
