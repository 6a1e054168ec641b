/*
 * Loads the country list from ProxyRepository and publishes it through LiveData, with a status
 * value alongside. On success load posts the countries before the loaded status, and on error it
 * posts only the error status. The subscription is held in a CompositeDisposable, which is
 * disposed when the ViewModel is cleared.
 */
package com.bridazo.neon.screens.region

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.neon.model.proxy.Country
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.repository.ProxyRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

class RegionViewModel @Inject constructor(private val repository: ProxyRepository, private val keyStorage: KeyStorage) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    val statusLiveData = MutableLiveData<Int>()
    val countriesLiveData = MutableLiveData<List<Country>>()

    fun load() {
        // Status codes: 0 loading, 3 loaded, 1 error
        statusLiveData.postValue(0)
        // postValue rather than setValue lets these callbacks run on whatever thread the
        // repository emits on.
        compositeDisposable.add(repository.getCountries().subscribe(
            Consumer { countries ->
                countriesLiveData.postValue(countries)
                statusLiveData.postValue(3)
            },
            Consumer { _ ->
                statusLiveData.postValue(1)
            }))

    }

    override fun onCleared() {
        // Disposing ends a pending load, so its callbacks no longer post after the ViewModel is
        // cleared.
        compositeDisposable.dispose()
    }
}
