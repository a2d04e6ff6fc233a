/*
 * Delivers each value at most once: setValue raises the pending flag, and the wrapping observer
 * clears it with compareAndSet before forwarding, so re-subscribing does not replay an old value.
 */
package com.pellalix.viewmodel.business.viewmodel

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {
    companion object{
        val TAG = "SingleLiveEvent"
    }

    // Set on each new value and cleared once an observer has been notified
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (hasActiveObservers()) {
            Log.w(
                TAG,
                "Multiple observers registered but only one will be notified of changes."
            )
        }
        super.observe(owner, Observer<T>() {
            // With several observers, only the first to win compareAndSet receives the value and
            // the rest skip it, which is why the warning above is logged.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
    @MainThread
    fun clearValue(){
        value=null
    }
}
