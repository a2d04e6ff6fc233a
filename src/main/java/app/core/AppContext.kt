/*
 * Keeps the Application in a singleton so top-level helpers can reach a Context. init must run
 * before context is read, or the unset lateinit field throws.
 */
package app.core

import android.app.Application
import android.content.Context
import android.content.res.Configuration

object AppContext {
    lateinit var mApplication: Application

    fun isInitialized() = ::mApplication.isInitialized

    val context: Context get() = mApplication.applicationContext

    fun init(application: Application) {
        mApplication = application
        // Replaces the app resources' configuration with a setToDefaults one (font scale 1) and
        // keeps the current display metrics.
        mApplication.applicationContext.resources.apply {
            updateConfiguration(
                Configuration().apply {
                    setToDefaults()
                },
                this@AppContext.context.resources.displayMetrics
            )
        }
    }


}
