/*
 * Hashes a string's UTF-8 bytes with MD5 and renders the digest as 32 lowercase hex characters.
 */
package app.placeorder.colors

import java.security.MessageDigest

/**
 * 字符串转MD5
 */
fun String.md5(): String {
    val digest = MessageDigest.getInstance("MD5")
    val messageDigest = digest.digest(this.toByteArray())
    return messageDigest.toHexString()
}

fun ByteArray.toHexString(): String {
    val sb = StringBuilder()
    for (b in this) {
        // Masking with 0xFF makes negative bytes positive, e.g. -1 becomes "ff". Single digits get
        // a leading 0, e.g. 10 becomes "0a".
        var str = Integer.toHexString(b.toInt() and 0xFF)
        if (str.length == 1) {
            sb.append("0").append(str)
        } else {
            sb.append(str)
        }
    }
    return sb.toString()
}
