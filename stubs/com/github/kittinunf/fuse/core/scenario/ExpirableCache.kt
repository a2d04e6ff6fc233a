// Stand-in for the Fuse cache library: a cache whose entries expire after a time limit.
package com.github.kittinunf.fuse.core.scenario

import com.github.kittinunf.fuse.core.Cache
import com.github.kittinunf.fuse.core.Fetcher
import com.github.kittinunf.fuse.core.Source
import com.github.kittinunf.result.Result
import kotlin.time.Duration

class ExpirableCache<T>(private val cache: Cache<T>) {

    /**
     * The cached value while it is younger than [timeLimit]; else the fetcher's value, which is
     * then stored. When fetching fails, an expired entry answers if [useEntryEvenIfExpired].
     */
    fun get(fetcher: Fetcher<T>, timeLimit: Duration = Duration.INFINITE, useEntryEvenIfExpired: Boolean = false): Pair<Result<T, Exception>, Source> {
        val cached = cache.get(fetcher.key)
        val written = cache.getTimestamp(fetcher.key)
        if (cached != null && written != null &&
            (timeLimit.isInfinite() || System.currentTimeMillis() - written <= timeLimit.inWholeMilliseconds)
        ) {
            return Result.success(cached) to Source.DISK
        }
        val fetched = fetcher.fetch()
        return when (fetched) {
            is Result.Success -> {
                cache.put(fetcher.key, fetched.value)
                fetched to Source.ORIGIN
            }
            is Result.Failure ->
                if (cached != null && useEntryEvenIfExpired) Result.success(cached) to Source.DISK else fetched to Source.ORIGIN
        }
    }

    /** Fetches and stores the fetcher's value. */
    fun put(fetcher: Fetcher<T>): Result<T, Exception> {
        val fetched = fetcher.fetch()
        if (fetched is Result.Success) cache.put(fetcher.key, fetched.value)
        return fetched
    }

    fun remove(key: String) = cache.remove(key)
}
