/*
 * Signs a parameter map: computeSign sorts the keys, joins the key=value pairs with "&", wraps the
 * result in apiKey on both sides, hashes it with MD5 and renders lowercase hex. buildSignedParams
 * puts that value under "sign" in a copy of the map.
 */
package app.sign

import java.io.IOException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.MessageDigest

/**
 * Description: 生成签名
 */
fun addSignature(params: Map<String, Any?>, apiKey: String): Map<String, Any?> {
    var params = params
    params = buildSignedParams(params, apiKey)
    return params
}

fun buildSignedParams(params: Map<String, Any?>, apiKey: String): Map<String, Any?> {
    val signature = computeSign(params, null, apiKey)
    val result = params.toMutableMap()
    // The input map is left unchanged, and a "sign" entry already in params is hashed and then
    // replaced.
    result["sign"] = signature
    return result
}

@Throws(IOException::class)
fun computeSign(
    params: Map<String, Any?>,
    ignoreList: List<String>?,
    apiKey: String
): String {
    return try {
        val sortedParams = StringBuilder()

        val keys = ArrayList<String>(params.size)
        keys.addAll(params.keys)

        // A null or empty ignoreList means every key is signed.
        if (ignoreList != null && ignoreList.isNotEmpty()) {
            for (ignore in ignoreList) {
                keys.remove(ignore)
            }
        }
        keys.sort()
        for (key in keys) {
            // A null value becomes the text null; {b=2, a=1} with key K hashes "Ka=1&b=2K".
            sortedParams.append("&").append(key).append("=" + params[key])
        }

        // substring(1) drops the leading "&", so at least one key must remain.
        val digest = md5Bytes("$apiKey${sortedParams.substring(1)}$apiKey")
        bytesToHex(digest!!)
    } catch (e: IOException) {
        throw IOException(e)
    }
}

@Throws(IOException::class)
fun md5Bytes(value: String): ByteArray? {
    try {
        return MessageDigest.getInstance("MD5").digest(value.toByteArray(Charset.forName("UTF-8")))
    } catch (gse: GeneralSecurityException) {
    }
    return null
}

fun bytesToHex(data: ByteArray): String {
    val hexBuilder = StringBuilder()
    for (byteVal in data) {
        // Masking maps negative bytes to 0..255, and single digits are zero-padded: -1 gives "ff",
        // 10 gives "0a".
        val hex = Integer.toHexString(0xFF and byteVal.toInt())
        if (hex.length == 1) {
            hexBuilder.append('0')
        }
        hexBuilder.append(hex)
    }
    return hexBuilder.toString()
}
