package com.github.kittinunf.fuse.core.scenario

import com.github.kittinunf.fuse.core.fetch.SimpleFetcher
import g.k.b.c.a

fun <T> g.k.b.b.b.k.a<T>.put(key: String, putValue: T?): a<T, Exception> {
    // A null putValue falls back to j.b built from the key alone.
    val fetcher = putValue?.let { SimpleFetcher<T>(key, { it }) } ?: g.k.b.b.b.j.b<T>(key)
    return b(fetcher)
}
