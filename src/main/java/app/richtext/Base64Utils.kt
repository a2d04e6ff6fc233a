/*
 * Encodes a string's UTF-8 bytes as Base64 on one line.
 */
package app.richtext

import android.util.Base64

object Base64Utils {
    fun encodeToString(text: String): String = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)
}
