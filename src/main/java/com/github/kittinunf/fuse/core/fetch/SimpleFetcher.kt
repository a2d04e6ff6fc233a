package com.github.kittinunf.fuse.core.fetch

import com.github.kittinunf.fuse.core.Fetcher
import com.github.kittinunf.result.Result

class SimpleFetcher<T>(override val key: String, private val getValue: () -> T) : Fetcher<T> {

    override fun fetch(): Result<T, Exception> {
        // getValue runs on every call to fetch(); nothing is cached between calls.
        return Result.of(getValue()) { NotFoundException(key) }
    }
}
