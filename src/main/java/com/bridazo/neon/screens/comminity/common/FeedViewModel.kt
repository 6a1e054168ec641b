/*
 * Exposes a paged feed of posts or comments from FeedDataFactory, plus network, initial-load and
 * main-object state. Each state stream is switched to follow whichever data source the factory
 * currently publishes. init must run before any other member is used, because the factory and all
 * LiveData fields are lateinit. reload pushes new query values into the factory and the live
 * source, then invalidates the source so the pager builds a fresh one. A five-thread pool is
 * shared by the factory and page fetches, and it is shut down when the model is cleared.
 */
package com.bridazo.neon.screens.comminity.common

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.bridazo.neon.factory.COUNT_COMMENT
import com.bridazo.neon.factory.COUNT_POST
import com.bridazo.neon.factory.FeedDataFactory
import com.bridazo.neon.factory.POST
import com.bridazo.neon.model.forum.CommTop
import com.bridazo.neon.model.forum.Quote
import com.bridazo.neon.repository.ForumRepository
import com.bridazo.neon.repository.KeyStorage
import java.util.concurrent.Executors
import javax.inject.Inject

class FeedViewModel @Inject constructor(private val app: Application,
                                        private val keyStorage: KeyStorage,
                                        private val repository: ForumRepository) : ViewModel() {

    private val threadPool = Executors.newFixedThreadPool(5)

    lateinit var listLoadingStateLiveData: LiveData<Int>
        private set
    lateinit var initialStateLiveData: LiveData<Int>
        private set
    lateinit var listLiveData: LiveData<PagedList<Any>>
        private set
    lateinit var mainObjectLiveData: LiveData<Any>
        private set

    private lateinit var feedDataFactory: FeedDataFactory

    /**
     * POST uses COUNT_POST for both the first load and later pages, and every other type uses
     * COUNT_COMMENT. Because placeholders are off, the list holds only items that have loaded. A
     * prefetch distance of 5 requests the next page once the user is within five items of the end.
     */
    internal fun init(type: Int, category: Int, extra: Any? = null) {
        val config = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setInitialLoadSizeHint(if (type == POST) COUNT_POST else COUNT_COMMENT)
            .setPrefetchDistance(5)
            .setPageSize(if (type == POST) COUNT_POST else COUNT_COMMENT).build()

        feedDataFactory = FeedDataFactory(app, repository, threadPool, keyStorage, category, type, extra)
        // switchMap re-subscribes each time the factory emits a new source, so state keeps
        // tracking after invalidation. The !! requires the factory never to emit null.
        listLoadingStateLiveData = Transformations.switchMap(feedDataFactory.dataSourceLiveData) {
            it!!.networkState
        }
        initialStateLiveData = Transformations.switchMap(feedDataFactory.dataSourceLiveData) {
            it!!.initialLoading
        }
        mainObjectLiveData = Transformations.switchMap(feedDataFactory.dataSourceLiveData) {
            it!!.mainObject
        }
        listLiveData =
            LivePagedListBuilder(feedDataFactory, config)
                .setFetchExecutor(threadPool).build()
    }

    fun reload(type: Int, category: Int, extra: Any? = null) {
        // The values are set on the factory so the replacement source created after invalidate
        // receives them. If no source has been emitted yet, the invalidate call does nothing.
        feedDataFactory.category = category
        feedDataFactory.type = type
        feedDataFactory.extra = extra

        feedDataFactory.feedDataSource?.category = category
        feedDataFactory.feedDataSource?.type = type
        feedDataFactory.feedDataSource?.extra = extra
        feedDataFactory.dataSourceLiveData.value?.invalidate()
    }

    fun restore() {
        // This method and the two below forward to the current source and do nothing until the
        // factory has created one.
        feedDataFactory.feedDataSource?.restore()
    }

    fun addComment(commentTop: CommTop) {
        feedDataFactory.feedDataSource?.addComment(commentTop)
    }

    fun addReply(quote: Quote) {
        feedDataFactory.feedDataSource?.addReply(quote)
    }

    override fun onCleared() {
        // The guard covers a model cleared before init ran. In that case only the pool is shut
        // down, which lets queued tasks finish but accepts no new ones.
        if (::feedDataFactory.isInitialized) {
            feedDataFactory.dataSourceLiveData.value?.onCleared()
        }
        threadPool.shutdown()
    }
}
