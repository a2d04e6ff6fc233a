package com.pellalix.viewmodel.net.http

import com.github.kittinunf.fuel.core.FoldableRequestInterceptor
import com.github.kittinunf.fuel.core.RequestTransformer
import java.net.URL

/**
 * The setting that points every host the app calls at one server: the system property
 * `partner.server`, such as `http://127.0.0.1:8080`. While it is set, each request through Fuel
 * (the api stack, the gateway stack and tracking) keeps its path and query and goes to that
 * scheme, host and port instead; unset, requests go to the hosts the code names.
 */
object ServerSetting : FoldableRequestInterceptor {
    const val PROPERTY = "partner.server"

    fun server(): String? = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }

    override fun invoke(next: RequestTransformer): RequestTransformer = { request ->
        server()?.let {
            val target = URL(it)
            request.url = URL(target.protocol, target.host, target.port, request.url.file)
        }
        next(request)
    }
}
