/*
 * Loads the proxy config for its fragment and reports progress as ProxyStatus codes in
 * statusLiveData. load sets TIME_OVER with no request when no seconds remain; otherwise it sets
 * LOADING, then posts the config or an error code. Subscriptions live in one CompositeDisposable
 * that onCleared disposes, so a late result posts nothing.
 */
package com.bridazo.neon.screens.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.neon.model.proxy.ProxyConfig
import com.bridazo.neon.model.proxy.ProxyStatus
import com.bridazo.neon.repository.KeyStorage
import com.bridazo.neon.repository.ProxyRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.io.IOException
import javax.inject.Inject

class MainViewModel @Inject constructor(private val repository: ProxyRepository, private val keyStorage: KeyStorage) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * ProxyStatus codes.
     */
    val statusLiveData = MutableLiveData<Int>()
    val proxyConfigLiveData = MutableLiveData<ProxyConfig?>()

    fun load() {
        // No time left: nothing is requested.
        if (keyStorage.countSeconds <= 0) {
            // Uses value, not postValue, so load must be called on the main thread; setValue
            // throws on any other thread.
            statusLiveData.value = ProxyStatus.TIME_OVER
            return
        }
        statusLiveData.value = ProxyStatus.LOADING
        // The config is for the stored server or country; the fragment sets LOADED when it takes
        // the config.
        compositeDisposable.add(repository.getProxyConfig().subscribe(
            Consumer { config ->
                proxyConfigLiveData.postValue(config)
            },
            Consumer { error ->
                statusLiveData.postValue(if (error is IOException) ProxyStatus.ERROR_NO_INTERNET else ProxyStatus.ERROR_OTHER)
            }))
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
