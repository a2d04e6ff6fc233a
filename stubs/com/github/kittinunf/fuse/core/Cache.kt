// Stand-in for the Fuse cache library (not served by the registry): a cache kept in memory and
// in files of one folder, with the members the app calls.
package com.github.kittinunf.fuse.core

import com.github.kittinunf.fuse.util.md5
import java.io.File
import java.nio.charset.Charset

/** Turns values into bytes for the files of a [Cache], and back. */
interface DataConvertible<T> {
    fun convertFromData(bytes: ByteArray): T
    fun convertToData(value: T): ByteArray
}

class StringDataConvertible(private val charset: Charset = Charsets.UTF_8) : DataConvertible<String> {
    override fun convertFromData(bytes: ByteArray) = String(bytes, charset)
    override fun convertToData(value: String) = value.toByteArray(charset)
}

/** Where a value came from. */
enum class Source { ORIGIN, MEM, DISK }

/** A cache of values by key; each entry remembers when it was written. */
interface Cache<T> {
    fun put(key: String, value: T)
    fun get(key: String): T?
    fun remove(key: String)
    /** When the entry was written (epoch milliseconds), or null when there is none. */
    fun getTimestamp(key: String): Long?
}

class MemCache<T> {
    internal val entries = HashMap<String, Pair<T, Long>>()
}

fun <T> defaultMemoryCache() = MemCache<T>()

/** How to build a cache: its folder, name and value conversion, and its memory part. */
class Config<T>(val cacheDir: String, val name: String, val convertible: DataConvertible<T>) {
    var memCache: MemCache<T> = defaultMemoryCache()
}

object CacheBuilder {
    fun <T> config(cacheDir: String, name: String, convertible: DataConvertible<T>, construct: Config<T>.() -> Unit = {}) =
        Config(cacheDir, name, convertible).apply(construct)
}

fun <T> Config<T>.build(): Cache<T> = PersistentCache(this)

private class PersistentCache<T>(private val config: Config<T>) : Cache<T> {
    private val folder = File(config.cacheDir, config.name)
    private val mem get() = config.memCache.entries

    private fun file(key: String) = File(folder, key.md5())

    @Synchronized
    override fun put(key: String, value: T) {
        val now = System.currentTimeMillis()
        mem[key] = value to now
        folder.mkdirs()
        file(key).writeBytes(config.convertible.convertToData(value))
        file(key).setLastModified(now)
    }

    @Synchronized
    override fun get(key: String): T? = mem[key]?.first ?: file(key).takeIf { it.exists() }?.let {
        config.convertible.convertFromData(it.readBytes()).also { value -> mem[key] = value to it.lastModified() }
    }

    @Synchronized
    override fun remove(key: String) {
        mem.remove(key)
        file(key).delete()
    }

    @Synchronized
    override fun getTimestamp(key: String): Long? = mem[key]?.second ?: file(key).takeIf { it.exists() }?.lastModified()
}
