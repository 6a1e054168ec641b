/*
 * Shows a paged feed of forum posts with likes and votes by joining two view models to a
 * ThemesPagedListAdapter. onCreate injects dependencies, then sets up FeedViewModel for POST,
 * UpdateViewModel for POSTS, and the adapter. onViewCreated binds the adapter to the list and
 * turns pull-to-refresh and load-more gestures into requests to the host to switch to the previous
 * or next fragment. initObservers feeds load states and pages into the adapter and applies like
 * and vote updates only to the visible rows. Clicks come back through OnThemeClick, and each one
 * rolls back its row and shows a toast when the update reports ERROR.
 */
package com.bridazo.neon.screens.comminity.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager

import com.bridazo.neon.MyApp
import com.bridazo.neon.R
import com.bridazo.neon.factory.POST
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADED
import com.bridazo.neon.model.forum.ForumItemUpdate
import com.bridazo.neon.model.forum.InterviewItem
import com.bridazo.neon.model.forum.Theme
import com.bridazo.neon.model.forum.VotesUpdate
import com.bridazo.neon.repository.ForumRepository
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.screens.comminity.common.FeedViewModel
import com.bridazo.neon.screens.comminity.common.UpdateViewModel
import com.bridazo.neon.screens.comminity.theme.ThemeActivity
import com.bridazo.neon.screens.common.BaseFragment
import com.bridazo.neon.utils.Utils
import com.bridazo.neon.utils.ad.AdManager
import com.bridazo.neon.view.EmptyFooterRefreshView
import com.bridazo.neon.view.EmptyHeaderRefreshView

import java.util.HashMap

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_community.view.*

import me.dkzwm.widget.srl.RefreshingListenerAdapter

/**
 * The fragment is its adapter's OnThemeClick callback. The host activity must implement
 * OnFragmentListener, because onAttach casts the context to it.
 */
class CommunityFragment : BaseFragment(), OnThemeClick {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var forumRepository: ForumRepository
    @Inject
    lateinit var adManager: AdManager

    @Inject
    lateinit var keyStorage: KeyStorage

    private lateinit var adapter: ThemesPagedListAdapter
    /**
     * Category used by retry and handed to the adapter. It starts at 1, matching the 1 passed to
     * init, and nothing in this class changes it.
     */
    private var category: Int = 1
    private lateinit var updateViewModel: UpdateViewModel
    private lateinit var feedViewModel: FeedViewModel

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Set in onAttach and cleared in onDetach, so the refresh callbacks use safe calls and do
     * nothing while the fragment is detached.
     */
    var listener : OnFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireActivity().applicationContext as MyApp).component.inject(this)
        super.onCreate(savedInstanceState)
        feedViewModel = ViewModelProviders.of(this, viewModelFactory).get(FeedViewModel::class.java)
        feedViewModel.init(POST, 1)
        updateViewModel = ViewModelProviders.of(this, viewModelFactory).get(UpdateViewModel::class.java)
        updateViewModel.category = UpdateViewModel.POSTS
        updateViewModel.initPostSub()
        // Runs before the adapter is built, because the adapter is given likedPostsLocal and
        // votePosts from this repository.
        forumRepository.initLocal()


        // The adapter is created once per fragment, not per view, so it keeps its list across view
        // recreation until onDestroy releases it.
        adapter = ThemesPagedListAdapter(this, adManager, keyStorage.userId, forumRepository.likedPostsLocal, forumRepository.votePosts, layoutInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutManager = LinearLayoutManager(requireContext())
        requireView().rv.layoutManager = layoutManager
        requireView().btnRetry.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Retry reloads the POST feed for the current category.
                    feedViewModel.reload(POST, category)
                }
            }
        )
        requireView().rv.setAdapter(adapter)
        // Called after setAdapter so the adapter can work with the RecyclerView it is bound to.
        adapter.initRv(requireView().rv)

        adapter.category = category
        // Both gestures stay enabled but use empty header and footer views. Their callbacks
        // navigate between fragments rather than reloading this feed.
        requireView().refreshLayout.setDisableLoadMore(false)
        requireView().refreshLayout.setDisableRefresh(false)
        requireView().refreshLayout.setFooterView(EmptyFooterRefreshView(requireContext()))
        requireView().refreshLayout.setHeaderView(EmptyHeaderRefreshView(requireContext()))
        requireView().refreshLayout.setOnRefreshListener(object : RefreshingListenerAdapter() {
            override fun onRefreshing() {
                listener?.onPreviousFragment()
            }

            override fun onLoadingMore() {
                listener?.onNextFragment()
            }
        })
        initObservers()
    }


    private fun initObservers() {
        feedViewModel.initialStateLiveData.observe(
            viewLifecycleOwner,
            object : Observer<Int> {
                override fun onChanged(status: Int) {
                    // Utils.updateStatus decides from the status which of the refresh layout,
                    // progress bar and retry row are shown.
                    Utils.updateStatus(
                        status,
                        requireView().refreshLayout,
                        requireView().progressBar,
                        requireView().llRetry
                    )
                }
            }
        )
        feedViewModel.listLoadingStateLiveData.observe(
            viewLifecycleOwner,
            object : Observer<Int?> {
                override fun onChanged(state: Int?) {
                    if(state != null) {
                        // When a page reports LOADED, layout suppression on the list is lifted.
                        // This class never turns suppression on itself.
                        if(state == LOADED) {
                            requireView().rv.suppressLayout(false)
                        }
                    }
                    adapter.setNetworkState(state!!)
                }
            })
        feedViewModel.listLiveData.observe(viewLifecycleOwner, object : Observer<PagedList<Any>?> {
            override fun onChanged(list: PagedList<Any>?) {
                adapter.submitList(list)
            }
        })
        updateViewModel.themeLikesUpdateLiveData.observe(viewLifecycleOwner, object : Observer<HashMap<String, ForumItemUpdate>?> {
            override fun onChanged(map: HashMap<String, ForumItemUpdate>?) {
                // The empty-map check also keeps the reset below from looping: setValue(HashMap())
                // calls onChanged again with an empty map, which is skipped.
                if(!map!!.isEmpty()) {
                    // Only the visible range is passed, for example rows 3 to 7, so the adapter
                    // updates just the posts on screen.
                    adapter.updateLikesInPosts(
                        map,
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                    )
                    // Clearing the map stops LiveData from replaying the same likes to a new
                    // observer, for example after the view is recreated.
                    updateViewModel.themeLikesUpdateLiveData.setValue(HashMap())
                }
            }
        })
        updateViewModel.themeVotesUpdateLiveData.observe(viewLifecycleOwner, object : Observer<HashMap<String, VotesUpdate>?> {
            override fun onChanged(map: HashMap<String, VotesUpdate>?) {
                if(!map!!.isEmpty()) {
                    adapter.addVotes(
                        map,
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                    )
                    updateViewModel.themeVotesUpdateLiveData.setValue(HashMap())
                }
            }
        })
    }

    override fun onLikeClick(theme: Theme) {
        // Observes with the fragment as owner, not viewLifecycleOwner. Only ERROR is handled:
        // errorUpdatePost undoes the row's change and a toast is shown.
        updateViewModel.updateLiveData(theme.id, UpdateViewModel.LIKE_POST).observe(this, object : Observer<Int?>{
            override fun onChanged(status: Int?) {
                if(status == ERROR){
                    adapter.errorUpdatePost(theme)
                    showErrorMessage()
                }
            }
        })
    }

    override fun onUnlikeClick(theme: Theme) {
        updateViewModel.updateLiveData(theme.id, UpdateViewModel.UNLIKE_POST).observe(this, object : Observer<Int?>{
            override fun onChanged(status: Int?) {
                if(status == ERROR){
                    adapter.errorUpdatePost(theme)
                    showErrorMessage()
                }
            }
        })

    }

    override fun onVoteClick(theme: Theme, interviewItem: InterviewItem) {
        // The chosen option's id is sent as the third argument. On ERROR, errorVote undoes that
        // vote in the row.
        updateViewModel.updateLiveData(theme.id, UpdateViewModel.VOTE, interviewItem.id)
            .observe(this, object : Observer<Int?>{
            override fun onChanged(status: Int?) {
                if(status == ERROR){
                    adapter.errorVote(theme, interviewItem)
                    showErrorMessage()
                }
            }
        })

    }

    override fun updateVisibleTopics(theme: Theme) {

        // The visible range is read at call time, so only topics on screen are refreshed.
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        adapter.updatePostsInTopic(theme, firstVisible, lastVisible)

    }

    private fun showErrorMessage(){
        Toast.makeText(requireContext(), R.string.error, Toast.LENGTH_SHORT).show()
    }

    override fun onThemeClick(theme: Theme) {
        // Opens ThemeActivity for the tapped theme's id.
        startActivity(ThemeActivity.makeIntent(requireActivity(), theme.id))
    }


    override fun onRestore() {
        // Forwarded to the feed view model, which restores the feed.
        feedViewModel.restore()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Native resources are released here, not in onDestroyView, because the adapter lives as
        // long as the fragment.
        adapter.destroyNative()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement OnFragmentListener.
        listener = context as OnFragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun getTitleForMetric(): String {
        // Fixed title this screen reports for metrics.
        return "Комьюнити"
    }

    /**
     * The refresh layout calls these: pull-to-refresh calls onPreviousFragment and load-more calls
     * onNextFragment.
     */
    interface OnFragmentListener{
        fun onNextFragment()
        fun onPreviousFragment()
    }

}
