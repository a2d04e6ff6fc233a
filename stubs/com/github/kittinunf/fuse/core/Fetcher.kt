// Stand-in for the Fuse cache library: what fetches a value that the cache lacks.
package com.github.kittinunf.fuse.core

import com.github.kittinunf.result.Result

interface Fetcher<T> {
    val key: String
    fun fetch(): Result<T, Exception>
}
