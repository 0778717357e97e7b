/*
 * Gates every observer behind one shared pending flag. setValue raises the flag, and the first
 * wrapped observer to see the value clears it and is the only one called.
 */
package com.lorsatix.chatui.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A MutableLiveData that delivers each value once. With several observers only the first one to
 * see a new value receives it, and a value is not replayed after a configuration change.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // compareAndSet checks and clears the flag in one step, so two observers can't both pass.
        // An observer that subscribes again after rotation finds the flag already false and
        // receives nothing.
        super.observe(owner, Observer<T> { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        // The flag is raised before super.setValue because that call delivers to active observers
        // straight away. A postValue value also arrives through setValue on the main thread.
        pending.set(true)
        super.setValue(t)
    }
}
