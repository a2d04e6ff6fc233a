package com.pellalix.viewmodel.net.model

/**
 * A [BearResult] together with the cache key it was stored or looked up under.
 */
data class CacheBearResult(
    val cacheKey: String,
    val result: BearResult
)
