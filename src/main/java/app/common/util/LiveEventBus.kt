package app.common.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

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

fun <T> observeEvent(
    lifecycleOwner: LifecycleOwner,
    key: String,
    type: Class<T>,
    sticky: Boolean,
    cb: (T) -> Unit
) {
    g.q.a.a.a(key, type)
        .run {
            // With sticky true the observer is registered through a, otherwise through b. Each
            // call wraps cb in a new Observer.
            if (sticky)
                a(lifecycleOwner, Observer<T> { cb(it) })
            else
                b(lifecycleOwner, Observer<T> { cb(it) })
        }
}

fun observeEvent(
    lifecycleOwner: LifecycleOwner,
    key: String,
    sticky: Boolean,
    cb: (Any?) -> Unit
) {
    g.q.a.a.a(key)
        .run {
            if (sticky)
                a(lifecycleOwner, Observer<Any?> { cb(it) })
            else
                b(lifecycleOwner, Observer<Any?> { cb(it) })
        }
}

fun postEvent(key: String, value: Any? = null) {
    // value defaults to null, so a key alone can be posted as a bare signal to untyped
    // subscribers.
    g.q.a.a.a(key).a(value)
}
