/*
 * Gives the notification item list for a type as LiveData, loaded from DataRepository on the first
 * request. Results are posted to that LiveData, and a failed load posts null, so observers must
 * handle a null list. Subscriptions are kept until the ViewModel is cleared.
 */
package com.bridazo.neon.screens.notifications

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.neon.model.NotificationItem
import com.bridazo.neon.repository.DataRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import javax.inject.Inject

class NotificationItemViewModel @Inject constructor(
    private val repository: DataRepository
) : ViewModel() {
    private var notificationItemsLiveData: MutableLiveData<List<NotificationItem>>? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Type is used only on the first call; later calls return the same LiveData whatever type they
     * pass.
     */
    fun getNotificationItemsLiveData(type: Int): MutableLiveData<List<NotificationItem>> {
        if (notificationItemsLiveData == null) {
            notificationItemsLiveData = MutableLiveData()
            load(type)
        }
        return this.notificationItemsLiveData!!
    }

    /**
     * Can be called again to reload; each subscription is added to compositeDisposable and
     * disposed in onCleared.
     */
    fun load(type: Int) {
        compositeDisposable.add(
            repository.getNotificationItemList(type).subscribe(
                Consumer { notificationItems -> notificationItemsLiveData!!.postValue(notificationItems) },
                Consumer { notificationItemsLiveData!!.postValue(null) })
        )
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
