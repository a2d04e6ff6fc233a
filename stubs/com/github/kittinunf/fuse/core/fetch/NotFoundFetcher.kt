// Stand-in for the Fuse cache library: a fetcher that has no value to give.
package com.github.kittinunf.fuse.core.fetch

import com.github.kittinunf.fuse.core.Fetcher
import com.github.kittinunf.result.Result

class NotFoundException(key: String) : Exception("No value for key $key")

class NotFoundFetcher<T>(override val key: String) : Fetcher<T> {
    override fun fetch(): Result<T, Exception> = Result.error(NotFoundException(key))
}
