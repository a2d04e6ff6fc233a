package com.github.kittinunf.fuse.core.scenario

import com.github.kittinunf.fuse.core.fetch.SimpleFetcher
import com.github.kittinunf.fuse.core.fetch.NotFoundFetcher
import com.github.kittinunf.result.Result

fun <T> ExpirableCache<T>.put(key: String, putValue: T?): Result<T, Exception> {
    // A null putValue falls back to NotFoundFetcher built from the key alone.
    val fetcher = putValue?.let { SimpleFetcher<T>(key, { it }) } ?: NotFoundFetcher<T>(key)
    return put(fetcher)
}
