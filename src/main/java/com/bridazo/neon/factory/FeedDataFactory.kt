/*
 * Builds a fresh FeedDataSource whenever paging calls create, and publishes it through LiveData so
 * observers can reach the current source.
 */
package com.bridazo.neon.factory

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.bridazo.neon.repository.ForumRepository
import com.bridazo.neon.repository.KeyStorage
import java.util.concurrent.ExecutorService

class FeedDataFactory(private val app: Application, private val repository: ForumRepository, private val executor: ExecutorService, private val keyStorage: KeyStorage, var category: Int, var type: Int, var extra: Any?) : DataSource.Factory<Long, Any>() {
    val dataSourceLiveData: MutableLiveData<FeedDataSource?> = MutableLiveData()
    var feedDataSource: FeedDataSource? = null
    override fun create(): DataSource<Long, Any> {
        // Reads category, type and extra at this moment, so changing them affects only sources
        // built by later create calls.
        feedDataSource = FeedDataSource(app, repository, executor, keyStorage, category, type, extra)
        // postValue delivers later on the main thread, so observers may briefly still see the
        // previous source.
        dataSourceLiveData.postValue(feedDataSource)
        return feedDataSource!!
    }
}
