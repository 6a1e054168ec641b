/*
 * Feeds a paged list from a forum repository in one of three modes chosen by type: numbered pages
 * of posts, timestamp-keyed pages of top comments, or timestamp-keyed replies around one comment.
 * Each load subscribes to an Rx call, keeps its disposable in one CompositeDisposable, and passes
 * the result to a finisher. The finisher computes the adjacent page keys, calls the paging
 * callback and posts state. The key -1L marks an edge where a callback is parked in a field, so
 * addComment or addReply can later push a new item there.
 */
package com.bridazo.neon.factory

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADED
import com.bridazo.neon.model.LOADED_ALL
import com.bridazo.neon.model.LOADING
import com.bridazo.neon.model.forum.Comm
import com.bridazo.neon.model.forum.CommTop
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.model.forum.request.CommWithQuotesRequest
import com.bridazo.neon.model.forum.request.ThemeRequest
import com.bridazo.neon.repository.ForumRepository
import com.bridazo.neon.repository.KeyStorage
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.ExecutorService

/**
 * For REPLY, extra is cast to CommWithQuotesRequest, and every load mutates that one object; for
 * other non-POST types, extra is cast to String and passed to getThemeWithComms.
 */
class FeedDataSource(private val app: Application,
                     private val repository: ForumRepository,
                     private val executor: ExecutorService,
                     private val keyStorage: KeyStorage,
                     var category: Int,
                     var type: Int,
                     var extra: Any?) : PageKeyedDataSource<Long, Any>() {

    private var compositeDisposable = CompositeDisposable()
    /**
     * The four callback fields hold parked paging edges; addComment or addReply uses each at most
     * once and then clears it.
     */
    private var replyCallbackAfter: PageKeyedDataSource.LoadCallback<Long, Any>? = null
    private var commentTopCallbackBefore: PageKeyedDataSource.LoadCallback<Long, Any>? = null
    private var commentTopInitialCallbackBefore: PageKeyedDataSource.LoadInitialCallback<Long, Any>? = null
    private var replyInitialCallbackAfter: PageKeyedDataSource.LoadInitialCallback<Long, Any>? = null
    /**
     * A failing loadAfter sets this and every finisher clears it, so restore replays only a
     * failure that no later success has superseded.
     */
    private var mRestore: Restore? = null

    // States: 0 loading, 1 loaded, 2 error, 3 empty
    val networkState = MutableLiveData<Int>()
    val initialLoading = MutableLiveData<Int>()
    /**
     * Only the first successful initial result is kept, since later loads skip posting while a
     * value exists.
     */
    val mainObject = MutableLiveData<Any>()
    val handler = Handler(Looper.getMainLooper())

    /**
     * Holds the ids seen in the initial TOP page, so later pages can drop items already shown.
     */
    private var topItems: HashSet<String> = HashSet()

    /**
     * Replays the last failed loadAfter on the executor, once. Does nothing when no failure is
     * pending.
     */
    fun restore() {
        val restore = mRestore
        if (restore != null) {
            mRestore = null
            executor.execute {
                loadAfter(restore.params, restore.callback)
            }
        }
    }


    /**
     * Parked callbacks are cleared first, so addComment and addReply only feed edges of this load.
     */
    override fun loadInitial(params: LoadInitialParams<Long>, callback: LoadInitialCallback<Long, Any>) {
        commentTopCallbackBefore = null
        commentTopInitialCallbackBefore = null
        replyCallbackAfter = null
        replyInitialCallbackAfter = null

        initialLoading.postValue(LOADING)
        networkState.postValue(LOADING)

        if (type == POST) {
            val disposable = repository.getThemes(1).subscribe({ items ->
                postLoadFinished(items as ArrayList<Any?>, 2, initialCallback = callback)
            }, {
                initialLoading.postValue(ERROR)
                networkState.postValue(ERROR)
            })
            compositeDisposable.add(disposable)
        } else if (type == REPLY) {
            val request = extra as CommWithQuotesRequest
            val disposable = repository.getCommWithQuotes(request).subscribe({ comm ->
                if (mainObject.value == null) mainObject.postValue(comm)
                commentWithRepliesLoadFinished(comm, initialCallback = callback)
            }, {
                initialLoading.postValue(ERROR)
                networkState.postValue(ERROR)
            })
            compositeDisposable.add(disposable)

        } else {
            val disposable = repository.getThemeWithComms(extra as String, category, ThemeRequest.DEFAULT).subscribe({ post ->
                val items = post.comments
                if (mainObject.value == null) mainObject.postValue(post)

                // A repeated id keeps its first occurrence visible and hides later ones through
                // isVisible, without removing them from the list.
                topItems.clear()
                if (category == CommTop.TOP) {
                    items.forEach { item: CommTop ->
                        if (topItems.contains(item.id)) {
                            item.isVisible = false
                        } else {
                            topItems.add(item.id)
                        }
                    }
                }

                initialLoading.postValue(LOADED)
                commentTopLoadFinished(items, initialCallback = callback)
            }, {
                initialLoading.postValue(ERROR)
                networkState.postValue(ERROR)
            })
            compositeDisposable.add(disposable)
        }
    }

    override fun loadBefore(params: LoadParams<Long>, callback: LoadCallback<Long, Any>) {

        // Sets the shared request's timestamp and LESS direction before the call; the finisher
        // then reads hasPrevious and hasNext from this same object.
        if (type == REPLY) {
            val request = extra as CommWithQuotesRequest
            request.timestamp = params.key
            request.direction = CommWithQuotesRequest.LESS

            val disposable = repository.getCommWithQuotes(request).subscribe({ comment ->
                commentWithRepliesLoadFinished(comment, callback, null, false)
            }, {
                initialLoading.postValue(ERROR)
                networkState.postValue(ERROR)
            })
            compositeDisposable.add(disposable)
        } else if (type == TOP_COMMENT) {
            // Top comments never page backwards; the initial result reports -1L as its previous
            // key, and the callback parked here lets addComment prepend.
            commentTopCallbackBefore = callback
        }
    }

    fun addComment(commentTop: CommTop) {
        // Passing -1L again makes the library call loadBefore once more, which re-parks the edge
        // for the next comment.
        commentTopCallbackBefore?.onResult(listOf(commentTop), -1L)
        commentTopInitialCallbackBefore?.onResult(listOf(commentTop), -1L, null)
        commentTopCallbackBefore = null
        commentTopInitialCallbackBefore = null
    }

    fun addReply(quote: Quote){
        // Passing -1L as the next key makes loadAfter re-park the tail for the next reply.
        replyCallbackAfter?.onResult(listOf(quote), -1L)
        replyInitialCallbackAfter?.onResult(listOf(quote), null, -1L)
        replyCallbackAfter = null
        replyInitialCallbackAfter = null
    }

    override fun loadAfter(params: LoadParams<Long>, callback: LoadCallback<Long, Any>) {
        // For every type, -1L stops loading and parks the callback for addReply.
        if (params.key == -1L) {
            replyCallbackAfter = callback
            return
        }
        networkState.postValue(LOADING)
        if (type == POST) {
            // The key is the page number, and key + 1 is offered as the following page, e.g. key 3
            // leads to 4.
            val disposable = repository.getThemes(params.key.toInt()).subscribe({ items ->
                postLoadFinished(items as ArrayList<Any?>, params.key + 1, callback)
            }, {
                mRestore = Restore(params, callback)
                networkState.postValue(ERROR)
            })
            compositeDisposable.add(disposable)
        } else if (type == REPLY) {
            val request = extra as CommWithQuotesRequest
            request.timestamp = params.key
            request.direction = CommWithQuotesRequest.MORE
            val disposable = repository.getCommWithQuotes(request).subscribe({ comment ->
                commentWithRepliesLoadFinished(comment, callback)
            }, {
                mRestore = Restore(params, callback)
                networkState.postValue(ERROR)
            })
            compositeDisposable.add(disposable)

        } else {
            val disposable = repository.getThemeWithComms(extra as String, category, params.key).subscribe({ post ->
                var comments = post.comments
                // The finisher compares the size of this filtered list, not the server page,
                // against COUNT_COMMENT.
                if (category == CommTop.TOP) {
                    comments = comments.filterNot {
                        topItems.contains(it.id)
                    }
                }
                commentTopLoadFinished(comments, callback)

            }, {
                mRestore = Restore(params, callback)
                networkState.postValue(ERROR)
            })
            compositeDisposable.add(disposable)
        }
    }

    private fun postLoadFinished(list: ArrayList<Any?>,
                                 key: Long,
                                 callback: LoadCallback<Long, Any>?=null,
                                 initialCallback: LoadInitialCallback<Long, Any>?=null) {
        mRestore = null
        if (!list.isEmpty()) {
            // The size is checked before the trailing null is added. For example, 5 posts on the
            // initial load give next key 2, while fewer than 5 end paging with null.
            val nextPage = if (list.size == COUNT_POST) key else null
            // Each non-empty page of posts ends with a null item.
            list.add(null)

            callback?.onResult(list as List<Any>, nextPage)
            initialCallback?.onResult(list as List<Any>, null, nextPage)
            networkState.postValue(LOADED)
            initialLoading.postValue(LOADED)
        } else {
            networkState.postValue(LOADED)
            initialLoading.postValue(LOADED_ALL)
        }
        Log.e(TAG, "callback.onResult")
    }

    private fun commentTopLoadFinished(items: List<Comm>,
                                       callback: LoadCallback<Long, Any>?=null,
                                       initialCallback: LoadInitialCallback<Long, Any>?=null) {

        Log.d(TAG, "commentTopLoadFinished size ${items.size}")
        mRestore = null
        if (!items.isEmpty()) {
            // A full page of 20 gives the last item's timestamp minus one as the next key, e.g.
            // 5000 gives 4999; a shorter page ends paging.
            val nextPage = if (items.size == COUNT_COMMENT) items[items.size - 1].timestamp - 1 else null

            callback?.onResult(items, nextPage)
            initialCallback?.onResult(items, -1L, nextPage)
            networkState.postValue(LOADED)
            initialLoading.postValue(LOADED)
        } else {
            // With no comments, the initial callback is parked so the first added comment becomes
            // the initial result.
            commentTopInitialCallbackBefore = initialCallback
            networkState.postValue(LOADED)
            initialLoading.postValue(LOADED_ALL)
        }
        Log.e(TAG, "callback.onResult")
    }

    private fun commentWithRepliesLoadFinished(comment: Comm,
                                               callback: LoadCallback<Long, Any>?=null,
                                               initialCallback: LoadInitialCallback<Long, Any>?=null,
                                               isNext: Boolean = true) {
        val request = extra as CommWithQuotesRequest
        mRestore = null
        if (!comment.replyList.isEmpty()) {
            // Keys lie one past the loaded range: replies timestamped 100 to 200 give 99 and 201.
            val prev = comment.replyList[0].timestamp - 1
            val next = comment.replyList[comment.replyList.size - 1].timestamp + 1
            val prevPage = if (request.hasPrevious) prev else null
            // With no newer replies, the next key is the -1L marker rather than null, which keeps
            // the tail open for addReply.
            val nextPage = if (request.hasNext) next else -1L

            if (isNext) callback?.onResult(comment.replyList as List<Any>, nextPage)
            else callback?.onResult(comment.replyList as List<Any>, prevPage)
            initialCallback?.onResult(comment.replyList as List<Any>, prevPage, nextPage)
            networkState.postValue(LOADED)
            initialLoading.postValue(LOADED)
        } else {
            // An empty result parks whichever callbacks were given, so addReply can deliver into
            // them.
            replyCallbackAfter = callback
            replyInitialCallbackAfter = initialCallback
            networkState.postValue(LOADED)
            initialLoading.postValue(LOADED_ALL)
        }

        Log.e(TAG, "callback.onResult")
    }


    /**
     * After dispose, the CompositeDisposable also disposes anything added to it later.
     */
    fun onCleared() {
        compositeDisposable.dispose()
    }

    companion object {
        val TAG: String = FeedDataSource::class.java.simpleName
    }
}
