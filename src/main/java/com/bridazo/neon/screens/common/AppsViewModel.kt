/*
 * Loads the app list from the repository and hands it out as LiveData. The Rx subscription posts
 * the result with postValue, so the result may arrive on any thread, and the subscription is
 * disposed when the ViewModel is cleared.
 */
package com.bridazo.neon.screens.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.neon.model.App
import com.bridazo.neon.repository.DataRepository
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AppsViewModel @Inject constructor(private val repository: DataRepository) : ViewModel() {

    private var appsLiveData: MutableLiveData<List<App>>? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * Only the first call creates the LiveData and starts a load, so withSystem on later calls is
     * ignored; call load again to refresh with another value.
     */
    fun getAppsLiveData(withSystem: Boolean): MutableLiveData<List<App>> {
        if (appsLiveData == null) {
            appsLiveData = MutableLiveData()
            load(withSystem)
        }
        return appsLiveData!!
    }

    /**
     * Needs getAppsLiveData to have run first, because results are posted into appsLiveData.
     */
    fun load(withSystem: Boolean) {
        val disposable = repository.getAllApps(withSystem).subscribe({
            appsLiveData!!.postValue(it)
        }, {
            // A failure posts an empty list, which every observer shows as no apps.
            appsLiveData!!.postValue(emptyList())
        })
        compositeDisposable.add(disposable)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }

}
