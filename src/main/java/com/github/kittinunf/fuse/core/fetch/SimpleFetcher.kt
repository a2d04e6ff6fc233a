package com.github.kittinunf.fuse.core.fetch

import g.k.b.b.b.j.a

class SimpleFetcher<T>(override val key: String, private val getValue: () -> T) : a<T> {

    override fun a(): g.k.b.c.a<T, Exception> {
        // getValue runs on every call to a(); nothing is cached between calls.
        return g.k.b.c.a.a(getValue()) { NotFoundException(key) }
    }
}
