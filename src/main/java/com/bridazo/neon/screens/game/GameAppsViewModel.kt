/*
 * Loads installed apps that are not yet added as games into LiveData the first time it is read.
 * The subscription is kept in a CompositeDisposable, which is disposed when the view model is
 * cleared.
 */
package com.bridazo.neon.screens.game

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridazo.neon.model.App
import com.bridazo.neon.repository.DataRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

class GameAppsViewModel @Inject
constructor(
        private val repository: DataRepository
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    var appsLiveData: MutableLiveData<List<App>>? = null
        private set
        get() {
            // Later reads return the same LiveData without querying the repository again.
            if (field == null) {
                field = MutableLiveData()

                // postValue is used because it is safe from any thread the subscription may
                // deliver on.
                val disposable: Disposable = repository.getAppsGameWithoutAdded()
                        .subscribe(
                                { appsList -> appsLiveData!!.postValue(appsList) },
                                // A failed load shows as an empty list.
                                { appsLiveData!!.postValue(emptyList()) }
                        )
                // Kept so that onCleared can cancel a load that is still running.
                compositeDisposable.add(disposable)
            }
            return field
        }

    override fun onCleared() {
        compositeDisposable.dispose()
    }
}
