package app.common.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Fragment 使用
 */
fun <T> Fragment.subscribeEvent(
    key: String,
    type: Class<T>,
    sticky: Boolean = false,
    cb: (T) -> Unit
){
    // The Fragment itself is the lifecycle owner passed on.
    observeEvent(this, key, type, sticky, cb = cb)
}

/**
 * Fragment 使用
 */
fun Fragment.subscribeEvent(
    key: String,
    sticky: Boolean = false,
    cb: (Any?) -> Unit
){
    observeEvent(this, key, sticky, cb = cb)
}

/** The same, for any lifecycle owner. */
fun subscribeEvent(lifecycleOwner: LifecycleOwner, key: String, sticky: Boolean = false, cb: (Any?) -> Unit) =
    observeEvent(lifecycleOwner, key, sticky, cb)

fun <T> observeEvent(
    lifecycleOwner: LifecycleOwner,
    key: String,
    type: Class<T>,
    sticky: Boolean,
    cb: (T) -> Unit
) {
    LiveEventBus.get(key, type)
        .run {
            // With sticky true the observer also gets the last value posted before it came. Each
            // call wraps cb in a new Observer.
            if (sticky)
                observeSticky(lifecycleOwner, Observer<T> { cb(it) })
            else
                observe(lifecycleOwner, Observer<T> { cb(it) })
        }
}

fun observeEvent(
    lifecycleOwner: LifecycleOwner,
    key: String,
    sticky: Boolean,
    cb: (Any?) -> Unit
) {
    LiveEventBus.get<Any?>(key)
        .run {
            if (sticky)
                observeSticky(lifecycleOwner, Observer<Any?> { cb(it) })
            else
                observe(lifecycleOwner, Observer<Any?> { cb(it) })
        }
}

fun postEvent(key: String, value: Any? = null) {
    // value defaults to null, so a key alone can be posted as a bare signal to untyped
    // subscribers.
    LiveEventBus.get<Any?>(key).post(value)
}
