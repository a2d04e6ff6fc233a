/*
 * Sends synchronous GET or POST requests through BeerHttp, with a string cache in front whose key
 * is the MD5 of the url and the parameters that are not ignored. fetch builds the key and, when
 * caching is on and no forced refresh is asked for, reads the expirable cache; on a miss the cache
 * calls CacheRequest.fetch. A successful cached result is returned at once; otherwise the entry is
 * removed and the network is called directly. A successful response is then written back. Every
 * outcome is mapped to BearResult and returned with its key, from one lazily created shared
 * instance.
 */
package com.pellalix.viewmodel.business.repository.cache

import app.cache.CacheConfigBuilder
import app.cache.CacheRepository
import com.github.kittinunf.fuse.core.Cache
import com.github.kittinunf.fuse.core.CacheBuilder
import com.github.kittinunf.fuse.core.Fetcher
import com.github.kittinunf.fuse.core.StringDataConvertible
import com.github.kittinunf.fuse.core.build
import com.github.kittinunf.fuse.core.defaultMemoryCache
import com.github.kittinunf.fuse.core.scenario.ExpirableCache
import com.github.kittinunf.fuse.core.scenario.put
import com.github.kittinunf.fuse.util.md5
import com.pellalix.viewmodel.net.http.BeerHttp
import com.pellalix.nirepository.repository.net.core.Method
import com.pellalix.viewmodel.net.model.BearResult
import com.pellalix.viewmodel.net.model.CacheBearResult
import com.github.kittinunf.result.Result

class HttpCacheRepository : CacheRepository<String> {

    override fun getCacheName(): String {
        return "HttpCache"
    }

    /**
     * The disk cache sits under getCacheDir(), is named by getCacheName() and stores strings, with
     * the default memory cache in front of it.
     */
    override fun createCache(): Cache<String> {
        return CacheBuilder.config(getCacheDir(), getCacheName(), StringDataConvertible()) {
            memCache = defaultMemoryCache()
        }.build()
    }

    /**
     * The key is computed beforehand by buildCacheKey and passed in; it is not derived from the
     * request fields held here.
     */
    private class CacheRequest(
        private val method: Method,
        private val url: String,
        private val params: Map<String, Any?>? = null,
        private val extraParams: Map<String, Any?>? = null,
        private val cacheKey: String
    ) : Fetcher<String> {
        // 缓数据，实际就是执行网络请求
        override fun fetch(): Result<String, Exception> {
            // Any method other than GET is sent as POST, and extraParams are sent as headers.
            return if (method == Method.GET) {
                BeerHttp.instance.getSync(
                    url = url,
                    params = params,
                    headerMap = extraParams
                )
            } else {
                BeerHttp.instance.postSync(
                    url = url,
                    params = params,
                    headerMap = extraParams
                )
            }
        }

        // key，用于定位缓存数据
        override val key: String
            get() = cacheKey
    }

    val cache: ExpirableCache<String> = ExpirableCache(createCache())
    /**
     * On failure the body becomes "{}", so callers that parse JSON still get an empty object,
     * along with the exception.
     */
    private fun toBearResult(response: Result<String, Exception>): BearResult {
        return when (response) {
            is Result.Success -> {
                BearResult(response.value, true, null)
            }
            is Result.Failure -> {
                BearResult("{}", false, response.error)
            }
        }
    }

    /** 忽略部分参数，保证 cacheKey 不变 **/
    private fun buildCacheKey(
        url: String,
        params: Map<String, Any?>? = null,
        extraParams: Map<String, Any?>? = null,
        ignoreParamNames: List<String>
    ): String {
        // Example: url "a/b", params {page=1}, extraParams {token=x} and ignoreParamNames
        // ["token"] give "a/bpage=1" before hashing; there is no separator between the url and the
        // first name.
        val cacheKey = StringBuilder("")
        cacheKey.append(url)
        /** 添加参数，构成唯一 key **/
        val totalParams = HashMap<String, Any?>()
        if (params != null) totalParams.putAll(params)
        // extraParams are added last, so when a name appears in both maps the extraParams value is
        // used.
        if (extraParams != null) totalParams.putAll(extraParams)
        for (ignoreKey in ignoreParamNames) {
            totalParams.remove(ignoreKey)
        }
        // Pairs follow HashMap iteration order, not insertion order.
        totalParams.toList().forEachIndexed { index, element ->
            cacheKey.append(element.first)
            cacheKey.append("=")
            cacheKey.append(element.second)
            // "&" goes only between pairs, so with no remaining parameters the key is the url
            // alone.
            if (index != totalParams.size - 1) {
                cacheKey.append("&")
            }
        }
        /** 对 cacheKey 取 MD5 **/
        return "$cacheKey".md5()
    }

    fun fetch(
        method: Method,
        url: String,
        params: Map<String, Any?>?,
        extraParams: Map<String, Any?>?,
        ignoreParamNames: List<String>,
        cacheConfigBuilder: CacheConfigBuilder
    ): CacheBearResult {
        /** 构建 cacheKey **/
        val cacheKey = buildCacheKey(
            url = url,
            params = params,
            extraParams = extraParams,
            ignoreParamNames = ignoreParamNames
        )
        /** 1. 读取缓存 && 缓存未过期 && 缓存读取成功 -> 返回缓存数据 **/
        if (cacheConfigBuilder.enabled && !cacheConfigBuilder.forceRefresh) {
            // forceRefresh skips only this read; a successful network result is still written to
            // the cache below.
            val cacheRequest = CacheRequest(
                method = method,
                url = url,
                params = params,
                extraParams = extraParams,
                cacheKey = cacheKey
            )
            // expiry and fallbackEnabled decide whether a stored entry may be used; if none can
            // be, the cache calls cacheRequest.fetch(). The pair's first element carries the
            // result.
            val cacheData = cache.get(
                cacheRequest,
                cacheConfigBuilder.expiry,
                cacheConfigBuilder.fallbackEnabled
            )

            if (toBearResult(cacheData.first).isSuccess) {
                val cacheBearResult = CacheBearResult(
                    cacheKey, toBearResult(cacheData.first)
                )
                return cacheBearResult
            }
            // After a failed cached or fetched result, the entry is dropped and the request is
            // sent again below.
            cache.remove(cacheKey)
        }
        /** 2.缓存配置读取被禁用体 || 读取缓存失败 || 缓存已过期 -> 执行网络请求 **/
        val cacheRequest = CacheRequest(
            method = method,
            url = url,
            params = params,
            extraParams = extraParams,
            cacheKey = cacheKey
        )
        // This runs on the calling thread.
        val execute = toBearResult(cacheRequest.fetch())
        /** 3.网络读取成功后写入缓存 **/
        if (execute.isSuccess) {
            if (cacheConfigBuilder.enabled) {
                // Only successful bodies are stored, and only while caching is enabled.
                cache.put(cacheKey, execute.result)
            }
        }
        return CacheBearResult(cacheKey, execute)
    }

    companion object {
        /**
         * SYNCHRONIZED means concurrent first calls still create only one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HttpCacheRepository()
        }
        val instance: HttpCacheRepository by lazyInstance
    }

}
