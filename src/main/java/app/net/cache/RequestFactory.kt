/*
 * Declares the contract for a GET request that returns a RequestResult, with a replaceable cache
 * store.
 */
package app.net.cache

import app.net.request.result.RequestResult

/**
 * @Description: 请求工厂
 */

interface RequestFactory {

    suspend fun get(
        url: String,
        params: Map<String, Any?> = HashMap(),
        headers: Map<String, Any?> = HashMap()
    ): RequestResult

    fun setBuilderFactory(builderFactory: NetCacheStore)

}
