// Stand-in for Shield's WhiteBoard (com.dianping.agentsdk.framework), which no registry serves: the
// values that a page's agents share by key. getObservable(key) is an rx.Observable that emits the
// current value (if any) and every later one put under that key.
package com.dianping.agentsdk.framework

import android.os.Parcelable
import rx.Observable
import rx.subjects.BehaviorSubject

class WhiteBoard {
    private val values = HashMap<String, Any?>()
    private val subjects = HashMap<String, BehaviorSubject<Any>>()

    fun getObservable(key: String): Observable<Any> = subject(key).asObservable()

    private fun subject(key: String): BehaviorSubject<Any> = subjects.getOrPut(key) {
        values[key]?.let { BehaviorSubject.create(it) } ?: BehaviorSubject.create()
    }

    /** Stores the value and tells the key's subscribers; a null value is stored but not emitted. */
    fun put(key: String, value: Any?) {
        values[key] = value
        if (value != null) subjects[key]?.onNext(value)
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun putParcelable(key: String, value: Parcelable?) = put(key, value)

    fun putParcelableArray(key: String, value: Array<out Parcelable?>?) = put(key, value)

    fun putParcelableArrayList(key: String, value: ArrayList<out Parcelable?>?) = put(key, value)

    fun putStringArrayList(key: String, value: ArrayList<String?>?) = put(key, value)

    fun getString(key: String): String? = values[key] as? String

    /** The stored values by type; a put tells the key's subscribers when [notify] is true. */
    val data = Data()

    inner class Data {
        @Suppress("UNCHECKED_CAST")
        fun getIntegerArrayList(key: String, default: ArrayList<Int>?): ArrayList<Int>? = values[key] as? ArrayList<Int> ?: default

        fun putIntegerArrayList(key: String, value: ArrayList<Int>?, notify: Boolean) = if (notify) put(key, value) else values[key] = value
    }

    fun <T : Parcelable> getParcelable(key: String): T? {
        @Suppress("UNCHECKED_CAST")
        return values[key] as? T
    }

    fun <T : Parcelable> getParcelableArrayList(key: String): ArrayList<T>? {
        @Suppress("UNCHECKED_CAST")
        return values[key] as? ArrayList<T>
    }
}
