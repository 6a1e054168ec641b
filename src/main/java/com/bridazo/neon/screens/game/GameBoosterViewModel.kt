/*
 * Exposes ping, CPU temperature and the game app list from the repository as LiveData. Each getter
 * creates its LiveData and subscribes to the repository only on its first call. It caches the
 * LiveData, so later calls share the same instance and subscription. All subscriptions go into one
 * CompositeDisposable, which onCleared disposes.
 */
package com.bridazo.neon.screens.game

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.neon.model.App
import com.bridazo.neon.repository.DataRepository
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class GameBoosterViewModel @Inject constructor(private val repository: DataRepository) : ViewModel(){
    /**
     * Holds every subscription made by the getters so onCleared can end them together. Anything
     * added after it is disposed is disposed at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Stays null until the first getPingLiveData call. The null check is what limits the
     * subscription to one.
     */
    private var pingLiveData: MutableLiveData<Int>? = null
    fun getPingLiveData(): MutableLiveData<Int> {
        if (pingLiveData == null) {
            val mutableLiveData = MutableLiveData<Int>()
            pingLiveData = mutableLiveData

            // Values arrive through postValue, so emissions from a background thread are
            // dispatched on the main thread. If several posts come before dispatch, only the last
            // one is kept.
            val disposable = repository.getPing().subscribe({
                mutableLiveData.postValue(it)
            }, {

                // On error the ping stream ends and 9999 is posted as its final value.
                mutableLiveData.postValue(9999)
            })
            compositeDisposable.add(disposable)
        }
        return pingLiveData!!
    }
    private var tempCpuLiveData: MutableLiveData<Float>? = null
    fun getTempCpuLiveData(): MutableLiveData<Float> {
        if (tempCpuLiveData == null) {
            val mutableLiveData = MutableLiveData<Float>()
            tempCpuLiveData = mutableLiveData

            // The true argument is passed to the repository as is, and each emitted temperature is
            // posted.
            val disposable = repository.getCpuTemperature(true).subscribe({
                mutableLiveData.postValue(it)
            }, {
            })
            compositeDisposable.add(disposable)
        }
        return tempCpuLiveData!!
    }

    private var appGamesLiveData: MutableLiveData<List<App>>? = null
    fun getAppGamesLiveData(): MutableLiveData<List<App>> {
        if (appGamesLiveData == null) {
            val mutableLiveData = MutableLiveData<List<App>>()
            appGamesLiveData = mutableLiveData

            val disposable = repository.getAppGameItems().subscribe({
                mutableLiveData.postValue(it)
            }, {
            })
            compositeDisposable.add(disposable)
        }
        return appGamesLiveData!!
    }

    override fun onCleared() {
        // LiveData that was already returned keeps its last posted value after the subscriptions
        // end.
        compositeDisposable.dispose()
    }
}
