/*
 * Sends the app's HTTP requests through BeerHttp and turns each reply into an HttpResult.
 * applyConfig is meant to run first: it picks the base path, sets up TLS and the Fuel request
 * interceptors, and queues preloading work. Each request method builds the common parameters (a
 * signature is added over them last) and a fresh header map, then hands both to BeerHttp. Only get
 * and post check RequestConfig for a cached path. parseResult is the single place that turns
 * success or failure into an HttpResult.
 */
package com.pellalix.viewmodel.business.repository.http

import android.os.Build

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import app.core.common.base.env.AppChannelInfo
import app.core.common.base.env.AppConfig
import app.core.common.base.env.request.RequestConfig
import app.session.UserSessionManager
import app.sign.addSignature
import app.platform.UserManager

import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.google.gson.Gson
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.work.PreloadingWork
import com.pellalix.viewmodel.net.http.BeerHttp
import com.pellalix.viewmodel.net.http.FixParameterEncoder
import com.pellalix.nirepository.repository.net.core.Method
import com.pellalix.viewmodel.net.http.NetworkStateInterceptor
import com.pellalix.viewmodel.net.http.ServerSetting
import com.pellalix.viewmodel.net.http.UnlessNetWorkException
import com.pellalix.viewmodel.net.model.BearResult
import com.pellalix.viewmodel.net.model.CacheBearResult
import com.pellalix.viewmodel.net.reflect.TypeBuilder

import java.io.File
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.SecureRandom
import java.util.Date

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object Http {
    /**
     * Returns the object itself, so `Http.instance` and `Http` refer to the same singleton.
     */
    val instance: Http get() = this

    private val signHeaderNames = listOf("Request-Id", "tstamp", "sign")

    /**
     * Returns this, so configuration calls can be chained.
     */
    fun setLogActions(requestLogAction: (Request) -> Unit, responseLogAction: (Request, Response) -> Unit): Http {
        BeerHttp.addLogInterceptor(requestLogAction, responseLogAction)
        return this
    }

    fun installTrustAllSsl() {
        val sslContext = SSLContext.getInstance("TLS")
        // The first null leaves key managers unset, so the client presents no certificate of its
        // own.
        sslContext.init(null, null as Array<TrustManager>?, SecureRandom())
        // Create an ssl socket factory with the platform's default trust managers
        val sslSocketFactory = sslContext.getSocketFactory()
        // Replaces the socket factory on Fuel's shared manager, so every later request made
        // through it uses this TLS context.
        FuelManager.instance.socketFactory = sslSocketFactory
    }


    fun applyConfig(config: AppConfig) {
        AppChannelInfo.setConfig(config)

        if (config.isDebug()) {
            // Debug builds use the debug base path and also swap in the TLS context above.
            BeerHttp.setBasePath(config.debugBasePath())
            installTrustAllSsl()
        } else {
            BeerHttp.setBasePath(config.releaseBasePath())
            // Release builds drop every response interceptor already on the shared Fuel manager.
            FuelManager.instance.removeAllResponseInterceptors()
        }
        // Interceptors are appended in this order, and each call to applyConfig appends another
        // set.
        FuelManager.instance.addRequestInterceptor(FixParameterEncoder)
        FuelManager.instance.addRequestInterceptor(NetworkStateInterceptor())
        FuelManager.instance.addRequestInterceptor(ServerSetting)

        //执行预加载数据
        enqueuePreloading()
    }

    /**
     * 拼接默认参数,生成sign,统一请求
     * @param params HashMap<String,Any?>?
     * @return Map<String,Any?>
     */
    fun buildCommonParams(params: HashMap<String, out Any?>?): Map<String, Any?> {
        val channelInfo = AppChannelInfo.current()
        @Suppress("UNCHECKED_CAST")
        val map = (params ?: HashMap<String, Any?>()) as HashMap<String, Any?>
        map.put("env", channelInfo.env())
        map.put("deviceSys", "android")
        map.put("aid", UserManager.getCurrent().androidAid)
        map.put("appKey", "android_user")
        map.put("source", UserSessionManager.getChannel())
        map.put("appType", UserManager.getCurrent().source)
        map.put("platformType", "1")
        map.put("version", channelInfo.version())
        // Stores seconds as an Int, for example 12_345_678 ms becomes 12_345.
        map.put("tstamp", (Date().time / 1000).toInt())
        map.put("apiKey", UserManager.getCurrent().source)
        map.put("deviceId", UserSessionManager.getDeviceId())
        map.put("clientType", "2")
        map.put("union", "seller")
        val roleName = UserSessionManager.getUserLoginModel()?.role_name ?: ""
        // roleName is added only when the logged-in user has a non-empty role name. With no login,
        // or a blank role, the key is left out.
        if (roleName.isNotEmpty()) {
            map.put("roleName", UserSessionManager.getUserLoginModel()?.role_name)
        }
        // Session keys are added only while a login model exists.
        UserSessionManager.getUserLoginModel()?.let {
            map.put("sessionId", it.sessionid)
            map.put("uuid", it.uuid)
            map.put("inviteCode", it.inviteCode)
            map.put("memberInviteCode", it.memberInviteCode)
        }

        // The signature step is called only after every key is set. A null salt falls back to the
        // literal given here.
        return addSignature(
            map,
            UserManager.getCurrent().androidSalt
                ?: ""
        )
    }

    fun buildHeaders(params: HashMap<String, Any?>?): Map<String, Any?> {
        val channelInfo = AppChannelInfo.current()
        // As with the params, a caller-supplied map is changed in place. The request methods below
        // always pass a fresh map.
        val map = params ?: HashMap()
        //添加token
        UserSessionManager.getUserLoginModel()?.let {
            // Sent only while a user is logged in. The value is the session id plus a trailing
            // colon, passed through BeerHttp.transform.
            map.put("Authorization", "Basic " + BeerHttp.transform(it.sessionid + ":"))
        }


        //设备分辨率
        map.put(
            "Resolution",
            channelInfo.resolution()
        )
        map.put("Device-Id", UserSessionManager.getDeviceId())
        // Millisecond clock value as a Long, so two requests in the same millisecond share an id.
        map.put("Request-Id", Date().time)
        map.put("App-Version", channelInfo.version())
        map.put("Jssdk-Version", "1")
        map.put("Os-Version", Build.VERSION.SDK_INT)
        map.put("Os-Type", "1")
        map.put("union", "seller")
        return map
    }

    suspend fun <T : Any> post(
        url: String,
        params: HashMap<String, out Any?>? = null,
        clsT: Class<T>,
        config: RequestConfig = RequestConfig()
    ): HttpResult<T> {
        // A cached request goes straight to requestWithCache with the raw params, so the common
        // parameters and headers are not built in this method.
        if (config.isCacheEnabled()) {
            return requestWithCache(Method.POST, url, params, clsT, config)
        }

        val fullParams = buildCommonParams(params)
        val headers = buildHeaders(HashMap<String, Any?>())
        val result = BeerHttp.post(url, fullParams, headers)

        return parseResult(result, clsT)
    }

    suspend fun <T : Any> get(
        url: String,
        params: HashMap<String, out Any?>? = null,
        clsT: Class<T>,
        config: RequestConfig = RequestConfig()
    ): HttpResult<T> {
        // Same cache branch as post. put, postJson and upload take no config, so they never use
        // it.
        if (config.isCacheEnabled()) {
            return requestWithCache(Method.GET, url, params, clsT, config)
        }

        val fullParams = buildCommonParams(params)
        val headers = buildHeaders(HashMap<String, Any?>())
        val result = BeerHttp.get(url, fullParams, headers)

        return parseResult(result, clsT)
    }

    suspend fun <T : Any> put(
        url: String,
        params: HashMap<String, out Any?>?,
        clsT: Class<T>
    ): HttpResult<T> {

        val fullParams = buildCommonParams(params)
        val headers = buildHeaders(HashMap<String, Any?>())
        val result = BeerHttp.put(url, fullParams, headers)

        return parseResult(result, clsT)
    }

    suspend fun <T : Any> postJson(
        url: String,
        params: HashMap<String, out Any?>?,
        clsT: Class<T>
    ): HttpResult<T> {

        val fullParams = buildCommonParams(params)
        val headers = buildHeaders(HashMap<String, Any?>())
        val result = BeerHttp.postJson(url, fullParams, headers)

        return parseResult(result, clsT)
    }

    suspend fun <T : Any> upload(
        url: String,
        params: HashMap<String, Any?>?,
        name: String,
        file: File,
        clsT: Class<T>
    ): HttpResult<T> {

        val fullParams = buildCommonParams(params)
        val headers = buildHeaders(HashMap<String, Any?>())
        val result = BeerHttp.upload(url, fullParams, headers, file, name)

        return parseResult(result, clsT)
    }

    suspend fun download(
        url: String,
        filePath: String,
        params: HashMap<String, Any?>? = null,
        progressUpdate: ((Long, Long) -> Unit)? = null
    ): Boolean {
        val fullParams = buildCommonParams(params)
        val headers = buildHeaders(HashMap<String, Any?>())
        // Returns BeerHttp's Boolean outcome as is, and progressUpdate is passed through
        // unchanged.
        return BeerHttp.download(url, filePath, fullParams, headers, progressUpdate)
    }

    suspend fun <T : Any> requestWithCache(
        method: Method,
        url: String,
        params: HashMap<String, out Any?>?,
        clsT: Class<T>,
        config: RequestConfig
    ): HttpResult<T> =
        withContext<CacheBearResult>(Dispatchers.IO) {
            // The cache lookup or request runs on the IO dispatcher. The inner result is parsed
            // after withContext returns, back on the caller's dispatcher.
            BeerHttp.cacheRequestResult(method, url, params, config)
        }.result.let {
            parseResult(it, clsT)
        }

    private fun <T : Any> parseResult(result: BearResult, clsT: Class<T>): HttpResult<T> {
        return if (result.isSuccess) {
            try {
                // Builds the parameterized type HttpResult<T> so that Gson can fill the generic
                // result field with clsT.
                val type = TypeBuilder.newInstance(HttpResult::class.java).addTypeParam(clsT).build()
                val baseResult: HttpResult<T> = Gson().fromJson(result.component1(), type)
                baseResult
            } catch (exception: Exception) {
                if (AppChannelInfo.current().isDebug())
                    LogUtil.logThrowable(exception)
                // Any parse failure becomes code "200000" with a null result, and the exception is
                // kept in error.
                HttpResult("200000", "解析出现点问题", result = null, error = exception)
            }
        } else {
            val error = result.error
            if (AppChannelInfo.current().isDebug())
                LogUtil.logMessage("Http Error : $error")
            // Every transport failure becomes code "100000", with a message picked from the
            // exception type. ConnectException extends SocketException, so its branch must stay
            // ahead of the SocketException branch. Otherwise connection failures would get the
            // timeout message.
            HttpResult(
                "100000", when (error) {
                    is ConnectException -> "连接失败"
                    is UnknownHostException -> "网络未连接"
                    is SocketTimeoutException, is SocketException -> "服务器响应超时"
                    is UnlessNetWorkException -> error.message ?: "网络错误"
                    else -> "网络错误"
                }, result = null, error = error
            )
        }

    }


    fun enqueuePreloading() {
        // A new one-time request is built on each call, and it is not enqueued as unique work. So
        // every call to applyConfig queues another PreloadingWork run.
        val preloadingWorkRequest = OneTimeWorkRequestBuilder<PreloadingWork>()
            .build()
        val instance = WorkManager.getInstance(AppChannelInfo.current().context())
        instance.enqueue(preloadingWorkRequest)
    }
}
