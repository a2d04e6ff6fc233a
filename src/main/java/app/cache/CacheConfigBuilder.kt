package app.cache

import kotlin.time.Duration

/**
 * How one request uses the http cache: whether it is read and written at all, whether a fresh
 * copy is forced, how long an entry stays fresh, and whether an expired entry may still answer.
 */
class CacheConfigBuilder(
    val enabled: Boolean = false,
    val forceRefresh: Boolean = false,
    val expiry: Duration = Duration.INFINITE,
    val fallbackEnabled: Boolean = false
)
