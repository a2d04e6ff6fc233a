package app.base.lifecycle

import android.app.Application

/** The running Application, as the base module keeps it from the start. */
object AppLifecycle {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
