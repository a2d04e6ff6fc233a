package com.pellalix.viewmodel.net.http

import app.http.map.MethodSwitchMap
import com.github.kittinunf.fuel.core.FoldableRequestInterceptor
import com.github.kittinunf.fuel.core.Headers
import com.github.kittinunf.fuel.core.Parameters
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.RequestTransformer
import java.net.URL
import java.net.URLEncoder

/**
 * Encodes a request's parameters: as a form body for POST, PATCH and PUT when the body is still
 * empty, otherwise into the query string. Parameters are cleared once encoded.
 */
object FixParameterEncoder : FoldableRequestInterceptor {
    override fun invoke(next: RequestTransformer): RequestTransformer = inner@{ request ->
        if (request.parameters.isEmpty() ||
            request[Headers.CONTENT_TYPE].lastOrNull()?.startsWith("multipart/form-data") == true
        ) {
            return@inner next(request)
        }
        if (allowParametersInBody(request) && request.body.isEmpty()) {
            request.header(Headers.CONTENT_TYPE, "application/x-www-form-urlencoded")
            request.body(encode(request.parameters))
        } else {
            val query = encode(request.parameters)
            val url = request.url.toExternalForm()
            val joiner = if (url.contains('?')) (if (url.endsWith('?') || url.endsWith('&')) "" else "&") else "?"
            request.url = URL(url + joiner + query)
        }
        request.parameters = emptyList()
        next(request)
    }

    private fun allowParametersInBody(request: Request) =
        MethodSwitchMap.`$SwitchMap$com$github$kittinunf$fuel$core$Method`[request.method.ordinal] != 0

    private fun encode(parameters: Parameters) = parameters
        .filter { it.second != null }
        .joinToString("&") { (key, value) ->
            URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value.toString(), "UTF-8")
        }
}
