package com.pellalix.viewmodel.business.log

import android.util.Log
import timber.log.Timber

/** Debug builds: every message goes to logcat, tagged with its class where no tag is given. */
class DebugLogTree : Timber.DebugTree()

/** Release builds: only errors reach logcat. */
class ReleaseLogTree : Timber.Tree() {
    override fun isLoggable(tag: String?, priority: Int) = priority >= Log.ERROR

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        Log.println(priority, tag ?: "Pikachu", if (t == null) message else message + "\n" + Log.getStackTraceString(t))
    }
}
