/*
 * Supplies a cache store that keeps nothing: caching reports disabled, removal does nothing, and
 * both lookups return the input map unchanged.
 */
package app.net.request.builder

import app.net.cache.NetCacheStore
import com.pellalix.nirepository.repository.net.core.Method

class DefaultRequestBuilderFactory : NetCacheStore {
    //builderCacheKey
    override fun buildCacheKey(url: String, method: Method, body: Map<String, Any?>): String {
        // Method and body are ignored, so any two requests to the same url share one key.
        return url
    }

    override fun getCache(url: String, map: Map<String, Any?>): Map<String, Any> {
        return  map as Map<String,Any>
    }

    override fun removeCache(message: String) {
    }

    override fun isCacheEnabled(): Boolean = false

    override fun fetchCache(url: String, map: Map<String, Any?>): Map<String, Any> {
        return map as Map<String, Any>
    }

}
