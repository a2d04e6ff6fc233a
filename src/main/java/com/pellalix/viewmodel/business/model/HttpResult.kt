package com.pellalix.viewmodel.business.model

import com.pellalix.viewmodel.net.http.UnlessNetWorkException

data class HttpResult<T>(
    val code: String,
    val msg: String,
    val result: T? = null,
    // Transient: the error is the app's own, never read from a body (Gson cannot reflect on
    // Throwable under the JVM's module rules).
    @Transient val error: Throwable? = null,
) {

    /**
     * A result with no error counts as network-available, even when isSuccess() is false.
     */
    fun isNetworkUnavailable(): Boolean = error?.run {
        this is UnlessNetWorkException
    } ?: false

    /**
     * Success means exactly "00"; HTTP_ERROR and JSON_ERROR therefore always report failure.
     */
    fun isSuccess(): Boolean = code == "00"

    /** The same test as [isSuccess], for callers that read it as a property. */
    val isSuccess: Boolean
        @JvmName("getIsSuccess") get() = code == "00"

    companion object {
        const val HTTP_ERROR = "100000"
        const val JSON_ERROR = "200000"
    }

}
