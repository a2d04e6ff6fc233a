/*
 * Keeps the application Context for a connectivity check and exposes the shared HTTP cache
 * repository. isNetworkConnected reports false until setAppContext has stored a context.
 */
package app.cache

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import app.cache.initialize
import com.pellalix.viewmodel.business.repository.cache.HttpCacheRepository

object CacheManager {

    /**
     * Runs once, when CacheManager is first accessed.
     */
    init {
        initialize()
    }

    @SuppressLint("StaticFieldLeak")
    @JvmField
    var appContext: Context? = null

    fun setAppContext(app:Application){
        appContext = app
    }

    fun isNetworkConnected(): Boolean {
        // A missing context, a missing ConnectivityManager or no active network each yield false.
        return (appContext?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.isConnected == true
    }

    /**
     * The shared http cache repository.
     */
    val cacheRepository: HttpCacheRepository
        get() = HttpCacheRepository.instance
}
