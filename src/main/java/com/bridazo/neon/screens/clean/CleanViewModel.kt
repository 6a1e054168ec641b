/*
 * Exposes the repository's cleaner search as LiveData: the running size, the current stage, a load
 * status, and the final SearchResult. The result LiveData is created on first read, which also
 * starts the search, and the subscription is disposed when the ViewModel is cleared.
 */
package com.bridazo.neon.screens.clean

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADED
import com.bridazo.neon.model.LOADING
import com.bridazo.neon.model.Progress
import com.bridazo.neon.model.SearchResult
import com.bridazo.neon.repository.DataRepository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import javax.inject.Inject

class CleanViewModel @Inject constructor(private val repository : DataRepository) : ViewModel() {
    private var searchResultLiveDataField : MutableLiveData<SearchResult>? = null
    internal val compositeDisposable = CompositeDisposable()
    val statusLiveData : MutableLiveData<Int> = MutableLiveData()
    var sizeLiveData : MutableLiveData<Long> = MutableLiveData(0L)
    var stageLiveData : MutableLiveData<Int> = MutableLiveData()



    /**
     * Lazily creates the result holder and calls load only on the first read, so later reads never
     * search again.
     */
    val searchResultLiveData : MutableLiveData<SearchResult>
        get() {
            if (searchResultLiveDataField == null) {
                searchResultLiveDataField = MutableLiveData()
                load()
            }

            return searchResultLiveDataField!!
        }


    fun load() {
        statusLiveData.value = LOADING

        // Progress callbacks use postValue, so they may arrive on any thread.
        val disposable = repository.getSearchResult(object : ProgressChangeListener {
            override fun onSizeChange(progress: Progress) {
                sizeLiveData.postValue(progress.size)
            }

            override fun onStageChange(progress: Progress) {
                stageLiveData.postValue(progress.number)
            }
        } )
            .subscribe(Consumer {
                // setValue here requires the success callback to run on the main thread. The field
                // is non-null when load is reached through the getter.
                searchResultLiveDataField!!.value = it
                statusLiveData.postValue(LOADED)
            }, Consumer {
                statusLiveData.postValue(ERROR)
            })

        compositeDisposable.add(disposable)
    }

    /**
     * Disposing cancels a search still running when the screen goes away.
     */
    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
