/*
 * Runs GET requests through Fuel on the IO dispatcher and wraps each outcome as a RequestResult.
 * The constructor's NetCacheStore prepares each request's body, headers and URL. setBuilderFactory
 * installs a Fuel response interceptor whose store decides whether a request/response text dump is
 * built, and then receives it.
 */
package com.pellalix.nirepository.repository.net.core.impl

import app.net.cache.NetCacheStore
import app.net.cache.RequestFactory
import app.net.request.result.RequestResult
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.coroutines.awaitStringResponseResult
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import com.pellalix.nirepository.repository.net.core.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * @property builderFactory NetCacheStore
 */
class NiNetManager(private val builderFactory: NetCacheStore) : RequestFactory {


    /**
     * 注册响应拦截器，开启时打印请求与响应日志
     *
     * @param builderFactory NetCacheStore
     */
    override fun setBuilderFactory(builderFactory: NetCacheStore) {
        // Added to the shared FuelManager.instance, so it sees every response from that manager,
        // including those from get.
        FuelManager.instance.addResponseInterceptor { next ->
            { request, response ->
                if (builderFactory.isCacheEnabled()) {
                    // One block per response: a separator, then method and URL, headers as JSON,
                    // body and response text, each on its own line.
                    val logBuilder = StringBuilder()
                    logBuilder.append("--------------------------------------------------------------->")
                    logBuilder.append("\n")
                    logBuilder.append("--> " + request.method + " : " + request.url)
                    logBuilder.append('\n')
                    val headerbBuilder = JSONObject()
                    // A header name that repeats keeps whichever value is put last.
                    request.headers.transformIterate({ first, second ->
                        headerbBuilder.put(first, second)
                    })
                    logBuilder.append("--> Header : $headerbBuilder")
                    logBuilder.append('\n')
                    // The body is decoded using the last Content-Type value, or null when there is
                    // none.
                    logBuilder.append(
                        "--> Body : ${request.body.asString(request.header("Content-Type").lastOrNull())}"
                    )
                    logBuilder.append('\n')
                    val resBytes = response.data
                    logBuilder.append("--> Response : ${String(resBytes)}")
                    logBuilder.append('\n')
                    // Uses the store passed to this method, not the constructor's.
                    builderFactory.removeCache(logBuilder.toString())
                }
                // Forwards the response whether or not logging ran, so the chain continues.
                next(request, response)
            }
        }
    }

    /**
     * 请求
     *
     * @param path String
     * @param bodyMap Map<String, Any?>
     * @param headerMap Map<String, Any?>
     * @return RequestResult
     */
    override suspend fun get(
        path: String,
        bodyMap: Map<String, Any?>,
        headerMap: Map<String, Any?>
    ): RequestResult {
        return withContext(Dispatchers.IO) {
            // The body map and headers each pass through the store. The processed body goes into
            // buildCacheKey with Method.GET, and the result becomes the request URL.
            val body = builderFactory.getCache(path, bodyMap)
            val mergeHeaderMap = builderFactory.fetchCache(path, headerMap)
            val requestUrl =
                builderFactory.buildCacheKey(path, Method.GET, body)
            //异步请求
            val (_, rep, result) = requestUrl.httpGet().header(mergeHeaderMap)
                .awaitStringResponseResult()
            // Both branches keep the response status code. A failure also keeps the underlying
            // exception.
            val repResult =
                when (result) {
                    is Result.Success -> RequestResult.Success(rep.statusCode, result.value)
                    is Result.Failure -> RequestResult.Failure(rep.statusCode, result.error.exception)
                }
            repResult
        }
    }
}
