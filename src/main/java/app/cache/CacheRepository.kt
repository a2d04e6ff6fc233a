package app.cache

import com.github.kittinunf.fuse.core.Cache
import java.io.File

/**
 * A named cache kept in the app's cache folder.
 */
interface CacheRepository<T : Any> {
    fun getCacheName(): String

    fun createCache(): Cache<T>

    fun getCacheDir(): String = File(CacheManager.appContext?.cacheDir ?: File(System.getProperty("java.io.tmpdir")), "fuse").path
}
