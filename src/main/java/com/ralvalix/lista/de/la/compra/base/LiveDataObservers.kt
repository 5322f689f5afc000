package com.ralvalix.lista.de.la.compra.base

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observes liveData until the owner is destroyed. The value it holds when observed reaches block
 * only with force; every value set later does.
 */
internal fun <T> LifecycleOwner.observeLiveData(liveData: LiveData<T>, force: Boolean, block: (T?) -> Unit) {
    var subscribed = force
    val observer = Observer<T> { if (subscribed) block(it) }
    // observeForever hands over the value held right away, before subscribed turns true.
    liveData.observeForever(observer)
    subscribed = true
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            liveData.removeObserver(observer)
        }
    })
}
