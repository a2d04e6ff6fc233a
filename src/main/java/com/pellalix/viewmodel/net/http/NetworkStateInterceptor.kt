package com.pellalix.viewmodel.net.http

import app.cache.CacheManager
import com.github.kittinunf.fuel.core.FoldableRequestInterceptor
import com.github.kittinunf.fuel.core.RequestTransformer

/**
 * Fails a request with [UnlessNetWorkException] when no network is connected, so it never waits
 * for a connection time-out.
 */
class NetworkStateInterceptor : FoldableRequestInterceptor {
    override fun invoke(next: RequestTransformer): RequestTransformer = { request ->
        if (!CacheManager.isNetworkConnected()) throw UnlessNetWorkException()
        next(request)
    }
}
