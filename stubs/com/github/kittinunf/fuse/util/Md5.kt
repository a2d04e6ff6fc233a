// Stand-in for the Fuse cache library: the hash it names cache files and keys with.
package com.github.kittinunf.fuse.util

import java.security.MessageDigest

fun String.md5(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }
