/*
 * Shows one forum post: a header that is either an image question or a poll with votable options,
 * a like counter, a comment input, and below it a paged comment list that can be sorted. onCreate
 * injects dependencies and creates FeedViewModel, which loads the post and its comments, and
 * UpdateViewModel, which sends likes, votes and new comments and delivers comment updates. initUI
 * then wires the views and initObservers wires the LiveData. Likes, votes and comment likes change
 * the screen first and are rolled back when their request reports ERROR. theme stays null until
 * mainObjectLiveData delivers it, and the handlers that dereference it expect that to have
 * happened.
 */
package com.bridazo.neon.screens.comminity.theme

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.factory.TOP_COMMENT
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADED
import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.CommTop
import com.bridazo.neon.model.forum.ForumItemUpdate
import com.bridazo.neon.model.forum.InterviewItem
import com.bridazo.neon.model.forum.Theme
import com.bridazo.neon.model.forum.VoteDB
import com.bridazo.neon.model.forum.request.CommWithQuotesRequest
import com.bridazo.neon.repository.ForumRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.comminity.comm.CommActivity
import com.bridazo.neon.screens.comminity.common.FeedViewModel
import com.bridazo.neon.screens.comminity.common.UpdateViewModel
import com.bridazo.neon.screens.common.BaseActivity
import com.bridazo.neon.utils.Images
import com.bridazo.neon.utils.Utils
import com.bridazo.neon.utils.setAnimateProgress

import kotlinx.android.synthetic.main.activity_post.*

import javax.inject.Inject

class ThemeActivity : BaseActivity(), OnCommentClick {

    /**
     * Set once from the intent extra in onCreate; it identifies both the post and its like entry
     * in likedPostsLocal.
     */
    private var postId: String = ""
    /**
     * The current sort of the comment list; it starts at TOP and only the rgType listener changes
     * it.
     */
    private var category: Int = CommTop.TOP

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var forumRepository: ForumRepository

    @Inject
    lateinit var keyStorage: KeyStorage

    private lateinit var adapter: CommPagedListAdapter
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var feedViewModel: FeedViewModel
    private lateinit var updateViewModel: UpdateViewModel

    /**
     * Null until mainObjectLiveData emits; updateLike, updateVoted and the click handlers all
     * dereference it with !!.
     */
    private var theme: Theme? = null
    /**
     * Keyed by theme id; an entry means this theme was already voted on, and its interviewId marks
     * the chosen option.
     */
    private lateinit var votePosts: HashMap<String, VoteDB>

    /**
     * These five lists run in parallel: index i in each refers to the same inflated option row.
     * updateVoted grows them together and reuses rows across calls.
     */
    private val rlInterviews = arrayListOf<RelativeLayout>()
    private val progressBars = arrayListOf<ProgressBar>()
    private val tvNames = arrayListOf<TextView>()
    private val ivCircles = arrayListOf<ImageView>()
    private val tvPercents = arrayListOf<TextView>()

    companion object {
        // Builds the only launch intent shown here; onCreate requires the KEY_POST extra that it
        // puts.
        fun makeIntent(activity: Activity, postId: String): Intent {
            val intent = Intent(activity, ThemeActivity::class.java)
            intent.putExtra(KEY_POST, postId)
            return intent
        }

        const val KEY_POST = "post"
    }

    /**
     * The component injects fields first, because viewModelFactory, forumRepository and keyStorage
     * are all read further down. getStringExtra(KEY_POST)!! throws if the activity was started
     * without that extra.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post)
        postId = intent.getStringExtra(KEY_POST)!!
        feedViewModel = ViewModelProviders.of(this, viewModelFactory).get(FeedViewModel::class.java)
        // The feed starts loading at once with the default TOP sort.
        feedViewModel.init(TOP_COMMENT, category, postId)
        updateViewModel = ViewModelProviders.of(this, viewModelFactory).get(UpdateViewModel::class.java)
        // The category is set before initCommentSub is called.
        updateViewModel.category = UpdateViewModel.POST
        updateViewModel.initCommentSub()
        // initLocal runs before votePosts is read from the repository on the next line.
        forumRepository.initLocal()
        votePosts = forumRepository.votePosts
        initUI()
        initObservers()
    }

    private fun initUI() {
        adapter = CommPagedListAdapter(this, keyStorage.userId, hashSetOf<String>())
        rv.adapter = adapter
        adapter.initRv(rv)
        adapter.category = category
        layoutManager = LinearLayoutManager(this)
        rv.layoutManager = layoutManager
        // Every kind of change ends in update(), so the empty label and the list swap whenever the
        // item count reaches or leaves zero.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                update()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                update()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                super.onItemRangeChanged(positionStart, itemCount, payload)
                update()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                // A posted comment is inserted at the top: the list scrolls up to show it.
                if (positionStart == 0) rv.scrollToPosition(0)
                update()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                update()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                update()
            }

            private fun update() {
                if (adapter.itemCount == 0) {
                    tvEmpty.visibility = View.VISIBLE
                    rv.visibility = View.GONE
                } else {
                    tvEmpty.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                }
            }
        })
        tvTitle.text = getString(R.string.comment_thread)

        ivBack.setOnClickListener {
            onBackPressed()
        }

        btnRetry.setOnClickListener {
            feedViewModel.reload(TOP_COMMENT, category, postId)
        }

        // rbTop maps to TOP, rbNewest to NEW, and any other checked id to MY. Layout is suppressed
        // while the reload runs, and the listLoadingStateLiveData observer releases it once the
        // state is LOADED.
        rgType.setOnCheckedChangeListener { _, checkedId ->
            category = if (checkedId == R.id.rbTop) {
                CommTop.TOP
            } else if (checkedId == R.id.rbNewest) {
                CommTop.NEW
            } else {
                CommTop.MY
            }
            adapter.category = category
            rv.scrollToPosition(0)
            adapter.notifyDataSetChanged()
            rv.suppressLayout(true)
            feedViewModel.reload(TOP_COMMENT, category, postId)
        }

        // The like is shown at once: the count and the local liked set change before the request
        // is sent. On failure, likePost and unlikePost restore the icon and the count.
        rlLikes.setOnClickListener {
            // Membership in likedPostsLocal decides the direction. For example, if the id is
            // absent and likes is 10, the count becomes 11, the id is added, likePost is sent and
            // the liked icon is shown.
            val isLike = forumRepository.likedPostsLocal.contains(postId)
            if (isLike) {
                theme!!.likes--
                forumRepository.likedPostsLocal.remove(postId)
                unlikePost()
            } else {
                theme!!.likes++
                forumRepository.likedPostsLocal.add(postId)
                likePost()
            }
            updateLike(!isLike)
        }


        // Only non-empty text is sent. The send icon is replaced by a spinner until the result
        // arrives. A null result keeps the text and shows a toast, while a returned comment clears
        // the input and is added to the feed through addComment.
        ivSend.setOnClickListener {
            val content = etInput.text.toString()
            if (content.isNotEmpty()) {
                ivSend.visibility = View.GONE
                pbSend.visibility = View.VISIBLE
                updateViewModel.sendComment(theme!!.id, content).observe(this, Observer {
                    ivSend.visibility = View.VISIBLE
                    pbSend.visibility = View.GONE
                    if (it == null) {
                        showErrorMessage()
                    } else {
                        etInput.setText("")
                        feedViewModel.addComment(it)
                    }
                })
            }
        }

        // The send icon is shown in colour only while the input holds text.
        etInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (etInput.text.isNotEmpty()) {
                    ivSend.setImageResource(R.drawable.ic_send_forum_color)
                } else {
                    ivSend.setImageResource(R.drawable.ic_send_forum)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { /* unused */
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { /* unused */
            }
        })

    }

    private fun initObservers() {
        // The initial load state switches between content, progress and retry views through
        // Utils.updateStatus.
        feedViewModel.initialStateLiveData.observe(this, Observer {
            Utils.updateStatus(it, llContent, progressBar, llRetry)
        })

        // LOADED lifts the layout suppression set when the sort changes; every state, null
        // included, is still passed to the adapter.
        feedViewModel.listLoadingStateLiveData.observe(this, Observer {
            if (it != null && it == LOADED) {
                rv.suppressLayout(false)
            }
            adapter.setNetworkState(it)
        })

        // The liked comment ids are refreshed before each list is submitted, so the adapter can
        // mark them.
        feedViewModel.listLiveData.observe(this, Observer {
            adapter.likedComments = forumRepository.likedCommentLocal
            @Suppress("UNCHECKED_CAST")
            adapter.submitList(it as PagedList<Comm>)
        })

        // A QUESTION shows only its image; any other type shows its name and the poll, which
        // updateVoted(true) animates. The like row is refreshed here because the theme has just
        // delivered its count.
        feedViewModel.mainObjectLiveData.observe(this, Observer {
            theme = it as Theme
            if (theme!!.type == Theme.QUESTION) {
                Images.loadFromNet(ivImage, theme!!.image)
                ivImage.visibility = View.VISIBLE
                tvName.visibility = View.GONE
                llInterview.visibility = View.GONE
            } else {
                tvName.text = theme!!.name
                updateVoted(true)
                ivImage.visibility = View.GONE
                tvName.visibility = View.VISIBLE
                llInterview.visibility = View.VISIBLE
            }
            updateLike(forumRepository.likedPostsLocal.contains(postId))
        })

        // Each non-empty batch is applied and then replaced by an empty map; the isNotEmpty check
        // skips that empty emission, so each batch is applied once.
        updateViewModel.commentUpdateLiveData.observe(this, Observer<HashMap<String, ForumItemUpdate>> {
            if (it.isNotEmpty()) {
                adapter.updateComments(it)
                updateViewModel.commentUpdateLiveData.value = hashMapOf()
            }
        })
    }

    /**
     * Recomputes each option's percent from its votes and redraws the rows. isAnimated chooses
     * setAnimateProgress over setting the value directly. It is called after the theme loads,
     * after a vote click, and again when a failed vote is rolled back.
     */
    fun updateVoted(isAnimated: Boolean) {
        val interviews = theme!!.interviews
        var all = 0
        // total number of votes over all options
        for (item in interviews) {
            all += item.votes
        }
        // share of each option in percent
        for (item in interviews) {
            // Integer truncation means the percents can add up to less than 100: votes 2 and 1
            // give a total of 3 and percents of 66 and 33. With no votes at all, 0/0 is NaN, and
            // toInt turns that into 0.
            item.percent = (item.votes.toDouble() / all.toDouble() * 100).toInt()
        }
        // create missing option rows and bind every option to its row
        for (i in 0 until interviews.size) {
            val item = interviews[i]
            // A row is inflated only when there are fewer rows than options, so repeated calls
            // reuse the rows already added to llInterview.
            if (rlInterviews.size <= i) {
                val rlInterview = layoutInflater.inflate(R.layout.item_interview, null, false) as RelativeLayout
                rlInterviews.add(rlInterview)
                progressBars.add(rlInterview.findViewById(R.id.progressBar))
                tvNames.add(rlInterview.findViewById(R.id.tvName))
                ivCircles.add(rlInterview.findViewById(R.id.ivCircle))
                tvPercents.add(rlInterview.findViewById(R.id.tvPercent))
                rlInterview.setOnClickListener(internalInterviewListener)
                llInterview.addView(rlInterview)
            }
            // The tag holds the InterviewItem; internalInterviewListener reads it back on click.
            rlInterviews[i].tag = item
            tvNames[i].text = item.name
            // Once the theme is voted on, every row shows its percent. The chosen row gets the
            // dark background, black text and secondaryProgress. Every other row gets the darker
            // blue background, white text and progress. In each case the other progress value is
            // reset to 0.
            if (votePosts.containsKey(theme!!.id)) {
                if (item.id == votePosts[theme!!.id]!!.interviewId) {
                    progressBars[i].setBackgroundResource(R.drawable.bg_lazur_dark_with_radius)
                    tvNames[i].setTextColor(Color.BLACK)
                    tvPercents[i].setTextColor(Color.BLACK)
                    if (isAnimated) {
                        progressBars[i].setAnimateProgress(item.percent, 300, false)
                    } else {
                        progressBars[i].secondaryProgress = item.percent
                    }
                    progressBars[i].progress = 0
                } else {
                    progressBars[i].setBackgroundResource(R.drawable.bg_blue_darker_with_radius)
                    tvNames[i].setTextColor(Color.WHITE)
                    tvPercents[i].setTextColor(Color.WHITE)
                    if (isAnimated) {
                        progressBars[i].setAnimateProgress(item.percent, 300, true)
                    } else {
                        progressBars[i].progress = item.percent
                    }
                    progressBars[i].secondaryProgress = 0
                }
                tvPercents[i].text = item.percent.toString() + "%"
                tvPercents[i].visibility = View.VISIBLE
                ivCircles[i].visibility = View.GONE
            } else {
                // Before a vote, the bars are empty, the percent is hidden and the circle icon is
                // shown instead.
                progressBars[i].setBackgroundResource(R.drawable.bg_blue_darker_with_radius)
                progressBars[i].progress = 0
                progressBars[i].secondaryProgress = 0
                tvNames[i].setTextColor(Color.WHITE)
                tvPercents[i].visibility = View.GONE
                ivCircles[i].visibility = View.VISIBLE
            }
        }
        // Rows beyond the current option count are hidden rather than removed, so a later call can
        // reuse them.
        for (i in 0 until rlInterviews.size) {
            if (i < interviews.size) {
                rlInterviews[i].visibility = View.VISIBLE
            } else {
                rlInterviews[i].visibility = View.GONE
            }
        }
    }

    /**
     * Reads the count from theme, while the icon follows the isLike argument, so the caller
     * decides the liked state.
     */
    private fun updateLike(isLike: Boolean) {
        tvLikes.text = Utils.getFormattedNumber(theme!!.likes)
        ivLikes.setImageResource(if (isLike) R.drawable.ic_like else R.drawable.ic_unlike)
    }

    /**
     * Opens the comment thread for commentId with a request whose timestamp is 0.
     */
    override fun onCommClick(commentId: String) {
        val commWithQuotes = CommWithQuotesRequest()
        commWithQuotes.timestamp = 0
        commWithQuotes.commentId = commentId
        startActivity(CommActivity.makeIntent(this, commWithQuotes))
    }

    private fun likePost() {
        // State 2 is treated as failure: the icon and the count are reverted (the repository
        // reverts the local liked set).
        updateViewModel.updateLiveData(postId, UpdateViewModel.LIKE_POST).observe(this, Observer {
            if (it != null && it == ERROR) {
                theme!!.likes--
                updateLike(false)
                showErrorMessage()
            }
        })
    }

    /**
     * Mirrors likePost: on ERROR the count is raised back by one and the liked icon is restored.
     */
    private fun unlikePost() {
        updateViewModel.updateLiveData(postId, UpdateViewModel.UNLIKE_POST).observe(this, Observer {
            if (it != null && it == ERROR) {
                theme!!.likes++
                updateLike(true)
                showErrorMessage()
            }
        })
    }


    /**
     * Each of the four comment callbacks sends its own update type. On ERROR the comment is handed
     * to adapter.errorUpdateLikes and a toast is shown.
     */
    override fun onLikeComm(comm: Comm) {
        updateViewModel.updateLiveData(comm.id, UpdateViewModel.LIKE_COMMENT).observe(this, Observer {
            if (it != null && it == ERROR) {
                adapter.errorUpdateLikes(comm)
                showErrorMessage()
            }
        })
    }

    override fun onUnlikeComm(comm: Comm) {
        updateViewModel.updateLiveData(comm.id, UpdateViewModel.UNLIKE_COMMENT).observe(this, Observer {
            if (it != null && it == ERROR) {
                adapter.errorUpdateLikes(comm)
                showErrorMessage()
            }
        })
    }

    /**
     * Same pattern as the comment callbacks, but using the reply update types.
     */
    override fun onLikeQuote(comm: Comm) {
        updateViewModel.updateLiveData(comm.id, UpdateViewModel.LIKE_REPLY).observe(this, Observer {
            if (it != null && it == ERROR) {
                adapter.errorUpdateLikes(comm)
                showErrorMessage()
            }
        })
    }

    override fun onUnlikeQuote(comm: Comm) {
        updateViewModel.updateLiveData(comm.id, UpdateViewModel.UNLIKE_REPLY).observe(this, Observer {
            if (it != null && it == ERROR) {
                adapter.errorUpdateLikes(comm)
                showErrorMessage()
            }
        })
    }

    /**
     * Only one vote is allowed per theme; clicks are ignored once votePosts holds the theme id.
     * The vote is shown first: the option gets one more vote, a VoteDB is stored and the rows are
     * redrawn with animation. Only then is the VOTE request sent with the option id.
     */
    private val internalInterviewListener = View.OnClickListener {
        if (!votePosts.containsKey(theme!!.id)) {
            val item = it.tag as InterviewItem
            item.votes++
            votePosts[theme!!.id] = VoteDB().apply {
                themeId = theme!!.id
                interviewId = item.id
            }
            updateVoted(true)
            updateViewModel.updateLiveData(theme!!.id, UpdateViewModel.VOTE, item.id).observe(this, Observer {
                // On failure the vote count is rolled back and redrawn without animation.
                if (it != null && it == ERROR) {
                    item.votes--
                    updateVoted(false)
                    showErrorMessage()
                }
            })
        }
    }


    /**
     * Shows a short generic error toast; every failed request in this screen ends here.
     */
    fun showErrorMessage() {
        Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Delegates restoring to feedViewModel.restore.
     */
    override fun onRestore() {
        feedViewModel.restore()
    }

    /**
     * Returns a fixed label for this screen.
     */
    override fun getTitleForMetric(): String {
        return "Комьюнити. Пост"
    }
}
