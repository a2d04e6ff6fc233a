/*
 * Sends a prebuilt JSON body string by POST to a client or an event endpoint, suspends until the
 * reply arrives, then passes the parsed result to one of two caller callbacks. Both methods take
 * the same path: build the Fuel request, parse the body with a deserializer given a fresh Gson,
 * log the whole reply, then branch on the Result. Nothing is shared between calls.
 */
package com.obrerex.ubt

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.awaitResponseResult
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import ubt.log.UbtLog
import ubt.event.UbtClientResult
import ubt.sdk.core.event.UbtResponse

internal object UbtNetHelper {
    /**
     * Runs onSuccess or onError, never both, directly on the calling coroutine once the reply has
     * been parsed.
     */
    suspend fun reportClient(
        bodyBase: String,
        onSuccess: (UbtResponse<UbtClientResult>) -> Unit,
        onError: (FuelError) -> Unit,
    ) {
        val request = Fuel.post(
            path = "https://api.example/ubt/api/client",
        ).header("content-type", "application/json;charset=utf-8")
            .body(bodyBase)

        val gson = Gson()

        val response = request.awaitResponseResult(ClientDeserializer(gson))
        UbtLog.log(response.toString())
        // The reply is a Triple of request, response and Result; only the Result decides which
        // callback runs.
        val result = response.third
        when (result) {
            is Result.Success -> {
                onSuccess(result.value)
            }

            is Result.Failure -> {
                UbtLog.log("response error : " + result.error)
                onError(result.error)
            }

        }
    }

    suspend fun reportEvent(
        bodyBase: String,
        onSuccess: (UbtResponse<String>) -> Unit,
        onError: (FuelError) -> Unit,
    ) {
        val request = Fuel.post(
            path = "https://api.example/ubt/api/event",
        ).body(bodyBase).header("content-type", "application/json;charset=utf-8")

        val gson = Gson()

        val response = request.awaitResponseResult(EventDeserializer(gson))
        UbtLog.log(response.toString())
        val result = response.third
        when (result) {
            is Result.Success -> {
                onSuccess(result.value)
            }

            is Result.Failure -> {
                UbtLog.log("response error : " + result.error)
                onError(result.error)
            }

        }
    }
}
