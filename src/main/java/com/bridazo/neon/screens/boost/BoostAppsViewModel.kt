/*
 * Loads the recently used app list from DataRepository once and exposes it, together with a
 * loading status, as LiveData. The first call to getAppsLiveData creates the list holder and
 * starts load. Each subscription is kept in compositeDisposable so onCleared can cancel it.
 */
package com.bridazo.neon.screens.boost

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.neon.model.App
import com.bridazo.neon.model.ERROR
import com.bridazo.neon.model.LOADED
import com.bridazo.neon.model.LOADING
import com.bridazo.neon.repository.DataRepository
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BoostAppsViewModel @Inject constructor(private val repository: DataRepository): ViewModel(){

    private var appsLiveData: MutableLiveData<List<App>>? = null

    internal val compositeDisposable = CompositeDisposable()

    // 0 - loading, 1 - success, 2 - error
    val statusLiveData = MutableLiveData<Int>()

    /**
     * Later calls return the same instance without loading again.
     */
    fun getAppsLiveData(): MutableLiveData<List<App>> {
        if (appsLiveData == null) {
            appsLiveData = MutableLiveData()
            load()
        }
        return appsLiveData!!
    }

    /**
     * Expects getAppsLiveData to have created appsLiveData first; calling load again refreshes the
     * list.
     */
    fun load(){
        statusLiveData.value = LOADING
        val disposable = repository
                .getLastApps()
                .subscribe(
                        { list->
                            appsLiveData!!.value = list
                            statusLiveData.postValue(LOADED)
                        },
                        { error->
                            statusLiveData.postValue(ERROR)
                        }
                )

        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }

}
