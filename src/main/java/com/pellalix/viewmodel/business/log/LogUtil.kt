package com.pellalix.viewmodel.business.log

import app.common.log.tree.DebugLogTree
import app.common.log.tree.ReleaseLogTree
import com.pellalix.viewmodel.business.repository.http.Http
import s.a.a

object LogUtil {

    @JvmField
    var enabled: Boolean = false

    @JvmField
    var tag: String = "Pikachu"

    /**
     * Must run before logging: enabled gates every log method, and only the enabled branch
     * installs the request and response log actions.
     */
    fun init(enabled: Boolean) {
        this.enabled = enabled
        if (enabled) {
            a.a(DebugLogTree())
            Http.instance.setLogActions({
                //request
                logMessage("Request Url -> ${g.a.b.a.toJSONString(it?.url ?: "Empty Url")}")

                val headersDesc = g.a.b.a.toJSONString(it?.headers)
                logMessage("Request Headers -> ${headersDesc ?: "Empty Headers"}")

                val parametersDesc = g.a.b.a.toJSONString(it?.parameters?.toMap())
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
                    // With no body, the literal "Empty Result" is logged instead.
                    logMessage("Response Result -> ${String(response?.data ?: "Empty Result".toByteArray(Charsets.UTF_8), Charsets.UTF_8)}")
                    //计算时间
                    val responseMillis = response!!.headers["X-Android-Received-Millis"].firstOrNull()
                    if (responseMillis != null) {
                        val requestMillis = response.headers["X-Android-Sent-Millis"].firstOrNull()
                        if (requestMillis != null) {
                            try {
                                // Received minus sent millis, e.g. 1700 - 1250 = 450 ms; a
                                // non-numeric header throws and the cost line is skipped.
                                val cost = responseMillis.toLong() - requestMillis.toLong()
                                logMessage("cost -> $cost ms,request : ${request?.url}")
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            })
        } else {
            a.a(ReleaseLogTree())
        }
    }

    fun logMessage(msg: String?) {
        if (enabled) {
            // A null message is logged as "msg is null" rather than dropped.
            a.a(tag).a(msg ?: "msg is null")
        }
    }

    fun logThrowable(e: Throwable?) {
        if (enabled) {
            a.a(tag).a(e)
        }
    }

    fun logObject(o: Any?) {
        if (enabled) {
            if (o == null) {
                a.a(tag).a("msg is null")
            } else {
                a.a(tag).a(g.a.b.a.toJSONString(o))
            }
        }
    }
}
