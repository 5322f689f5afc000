package com.ralvalix.lista.de.la.compra.events

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * A one-off event of a view model. call() sends it, from any thread; screens observe observable()
 * with observeUponSubscription, so each observer hears only the events sent after it subscribed.
 */
class LiveEvent<T> {
    private val data = MutableLiveData<T>()

    fun call(value: T? = null) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = value else data.postValue(value)
    }

    fun observable(): LiveData<T> = data
}
