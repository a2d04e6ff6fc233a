package com.pellalix.viewmodel.net.http

import com.alibaba.fastjson.JSON
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.coroutines.awaitByteArrayResult
import com.github.kittinunf.fuel.coroutines.awaitStringResponseResult
import com.github.kittinunf.fuel.httpDownload
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.github.kittinunf.fuel.httpPut
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.result.Result
import com.pellalix.viewmodel.net.model.BearResult
import com.github.kittinunf.fuel.util.encodeBase64ToString
import com.pellalix.nirepository.repository.net.core.Method
import com.pellalix.viewmodel.business.repository.cache.HttpCacheRepository
import com.pellalix.viewmodel.net.model.CacheBearResult
import app.core.common.base.env.request.RequestConfig
import java.io.File

/**
 * future-less http helper based on fuel and coroutines
 */
object BeerHttp {

    val instance: BeerHttp get() = this

    /** Headers whose value is null are left out. */
    private fun Request.header(map: Map<String, Any?>): Request =
        header(map.filterValues { it != null }.mapValues { it.value!! })

    /**
     * Base64 of [str], as a Basic authorization header carries it.
     */
    fun transform(str: String): String? = str.encodeBase64ToString()

    /**
     * update FuelManager basePath
     * @param path url path
     * @return [BeerHttp]
     */
    fun setBasePath(path: String): BeerHttp = FuelManager.instance.apply { basePath = path }.let { this }

    /**
     * send http post request
     * @param url path url
     * @param params map entity
     * @param headerMap http header
     */
    suspend fun post(
        url: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null
    ) = url.httpPost(
        params?.toList() ?: emptyList()
    )
        .header(headerMap ?: emptyMap<String, Any>())
        .awaitStringResponseResult()
        .let {
            // Every suspend variant folds into BearResult, so callers check one success flag.
            toBearResult(it)
        }

    /**
     * send http put request
     * @param url path url
     * @param params map entity
     * @param headerMap http header
     */
    suspend fun put(
        url: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null
    ) = url.httpPut(
        params?.toList() ?: emptyList()
    )
        .header(headerMap ?: emptyMap<String, Any>())
        .awaitStringResponseResult()
        .let {
            toBearResult(it)
        }

    /**
     * add fuel http logger interceptor
     * @param requestLogAction request logger
     * @param responseLogAction response logger
     */
    fun addLogInterceptor(
        requestLogAction: (Request) -> Unit,
        responseLogAction: (Request, Response) -> Unit
    ) = FuelManager.instance.removeAllResponseInterceptors().run {
        FuelManager.instance.addRequestInterceptor({ next ->
            { request: Request ->
                requestLogAction(request)
                // The request is logged before next runs, so the log shows it as built, ahead of
                // any later interceptors.
                next(request)
            }
        })
        FuelManager.instance.addResponseInterceptor { next ->
            { request: Request, response: Response ->
                responseLogAction(request, response)
                // Handing on to next keeps the response chain intact; without it later handlers
                // would never see the response.
                next(request, response)
            }
        }
        // Returns the object itself so setup calls can be chained.
        this@BeerHttp
    }

    /**
     * send http post request by sync way
     * @param url path url
     * @param params map entity
     * @param headerMap http header
     */
    fun postSync(
        url: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null
    ) = url.httpPost(
        params?.toList() ?: emptyList()
    )
        .header(headerMap ?: emptyMap<String, Any>())
        .responseString().third

    /**
     * send http get request
     * @param url path url
     * @param params map entity
     * @param headerMap http header
     */
    suspend fun get(
        url: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null
    ) = url.httpGet(
        params?.toList() ?: emptyList()
    )
        .header(headerMap ?: emptyMap<String, Any>())
        .awaitStringResponseResult()
        .let {
            // A missing params or headerMap becomes an empty list or map, never null.
            toBearResult(it)
        }

    /**
     * send http json post request
     * @param url path url
     * @param params map entity
     * @param headerMap http header
     */
    suspend fun postJson(
        url: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null
    ) = url.httpPost(
        params?.toList() ?: emptyList()
    )
        .header(headerMap ?: emptyMap<String, Any>())
        .jsonBody(JSON.toJSONString(params ?: HashMap<String, Any?>()))
        .awaitStringResponseResult()
        .let {
            toBearResult(it)
        }

    /**
     * send http get request by sync way
     * @param url path url
     * @param params map entity
     * @param headerMap http header
     */
    fun getSync(
        url: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null
    ) = url.httpGet(
        params?.toList() ?: emptyList()
    )
        .header(headerMap ?: emptyMap<String, Any>())
        .responseString().third

    /**
     * send download request
     * @param url path url
     * @param pathname file save path
     * @param params map entity
     * @param headerMap http header
     * @param progressCallback update progress callback
     */
    suspend fun download(
        url: String,
        pathname: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null,
        progressCallback: ((kotlin.Long, kotlin.Long) -> kotlin.Unit)? = null
    ) = url.httpDownload(
        params?.toList() ?: emptyList()
    )
        .fileDestination { _, _ ->
            File(
                pathname
            )
        }
        .responseProgress { readBytes: kotlin.Long, totalBytes: kotlin.Long ->
            //do your own progress callback
            progressCallback?.let {
                // Forwarded only when a callback was given; with null the updates are ignored.
                it(readBytes, totalBytes)
            }
        }
        .header(headerMap ?: emptyMap<String, Any>())
        .awaitByteArrayResult()
        .let {
            // Only success or failure is reported; the error detail is discarded, and the bytes
            // are already written to the file destination.
            when (it) {
                is Result.Success -> true
                else -> false
            }
        }

    /**
     * send upload request
     * @param url path url
     * @param params map entity
     * @param headerMap http header
     * @param file upload file
     * @param name upload file param name
     */
    suspend fun upload(
        url: String,
        params: Map<String, Any?>? = null,
        headerMap: Map<String, Any?>? = null,
        file: File,
        name: String
    ) = url.httpUpload(
        params?.toList() ?: emptyList()
    )
        .also {
            // The file goes in as one multipart part under the given field name, alongside any
            // params.
            it.add {
                FileDataPart(file, name = name)
            }
        }
        .header(headerMap ?: emptyMap<String, Any>())
        .awaitStringResponseResult()
        .let {
            toBearResult(it)
        }

    /**
     * send a request through the http cache
     * @param config how the cache is used and which params the cache key ignores
     */
    fun cacheRequestResult(
        method: Method,
        url: String,
        params: Map<String, Any?>?,
        config: RequestConfig
    ): CacheBearResult = HttpCacheRepository.instance.fetch(
        method, url, params, null, config.ignoreParamNames, config.cacheConfig
    )

    /**
     * cast result data
     * @param responseResult net request result
     */
    fun toBearResult(responseResult: Triple<Request, Response, Result<String, FuelError>>): BearResult {
        // Result has exactly two subclasses here, so this when is exhaustive; only the third
        // element is read, and the request and response are dropped.
        return when (val result = responseResult.third) {
            is Result.Success -> {
                // On success the body string is passed through unchanged and the error slot stays
                // null.
                BearResult(
                    result.value,
                    true,
                    null
                )
            }
            is Result.Failure -> {
                // A failure still yields a JSON body of "{}", so callers that parse the value get
                // an empty object instead of null; the success flag is false and the exception is
                // kept for inspection.
                BearResult(
                    "{}",
                    false,
                    result.error.exception
                )
            }
        }
    }
}
