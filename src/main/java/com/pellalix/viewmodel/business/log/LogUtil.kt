/*
 * Sends debug logging through Timber under one shared tag, switched by the enabled flag that init
 * sets. init(true) plants a debug tree and registers callbacks on Http that log each request's
 * URL, headers and parameters, and each JSON response body with its round-trip time. init(false)
 * plants a release tree instead. Every logging method checks enabled first, so nothing is logged
 * through this object until init(true) has run.
 */
package com.pellalix.viewmodel.business.log

import com.pellalix.viewmodel.business.repository.http.Http
import com.alibaba.fastjson.JSON
import timber.log.Timber

object LogUtil {
    val instance: LogUtil @JvmName("instance") get() = this

    fun getInstance(): LogUtil = this

    fun log(msg: String?) = logMessage(msg)

    @JvmField
    var enabled: Boolean = false

    @JvmField
    var tag: String = "Pikachu"

    /**
     * Each call plants one more Timber tree alongside any that are already planted.
     */
    fun init(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            Timber.plant(DebugLogTree())
            Http.instance.setLogActions({
                //request
                logMessage("Request Url -> ${JSON.toJSONString(it?.url ?: "Empty Url")}")

                val headersDesc = JSON.toJSONString(it?.headers)
                logMessage("Request Headers -> ${headersDesc ?: "Empty Headers"}")

                val parametersDesc = JSON.toJSONString(it?.parameters?.toMap())
                logMessage("Request Parameters -> ${parametersDesc ?: "Empty Parameters"}")

            }, { request, response ->
                //response
                val isJsonResponse = let {
                    var result = true
                    response?.headers?.get("Content-Type")?.forEach {
                        if (result) {
                            result = it.contains("application/json")
                        }
                    }
                    result
                }
                if (isJsonResponse) {
                    logMessage("Response Result -> ${String(response?.data ?: "Empty Result".toByteArray(Charsets.UTF_8), Charsets.UTF_8)}")
                    //计算时间
                    val responseMillis = response!!.headers["X-Android-Received-Millis"].firstOrNull()
                    if (responseMillis != null) {
                        val requestMillis = response.headers["X-Android-Sent-Millis"].firstOrNull()
                        if (requestMillis != null) {
                            try {
                                val cost = responseMillis.toLong() - requestMillis.toLong()
                                logMessage("cost -> $cost ms,request : ${request?.url}")
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            })
        } else {
            Timber.plant(ReleaseLogTree())
        }
    }

    fun logMessage(msg: String?) {
        if (enabled) {
            Timber.tag(tag).d(msg ?: "msg is null")
        }
    }

    fun logThrowable(e: Throwable?) {
        if (enabled) {
            Timber.tag(tag).e(e)
        }
    }

    fun logObject(o: Any?) {
        if (enabled) {
            if (o == null) {
                Timber.tag(tag).d("msg is null")
            } else {
                Timber.tag(tag).d(JSON.toJSONString(o))
            }
        }
    }
}
