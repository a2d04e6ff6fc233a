package app.core.common.base.env.request

import app.cache.CacheConfigBuilder

/**
 * Per-request options of the api stack: whether and how the response is cached, and which
 * parameters do not count towards the cache key.
 */
class RequestConfig(
    val cacheConfig: CacheConfigBuilder = CacheConfigBuilder(),
    val ignoreParamNames: List<String> = listOf()
) {
    fun isCacheEnabled(): Boolean = cacheConfig.enabled
}
