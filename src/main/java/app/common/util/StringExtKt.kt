/*
 * String helpers that truncate with an ellipsis, mask the middle of 11-character strings, and
 * match "1" or "true" exactly.
 */
package app.common.util

import android.text.TextUtils

fun String.intercept(count: Int = 0, at: TextUtils.TruncateAt? = TextUtils.TruncateAt.END): String {
    var truncated = this
    // A count of 0 disables truncation. A string as long as count still gets the suffix, so
    // "abc".intercept(3) gives "abc...".
    if (count != 0 && length >= count) {
        truncated = substring(0, count)
        if (at == TextUtils.TruncateAt.END) {
            truncated += "..."
        }
    }
    return truncated
}

fun String.maskNumber(): String {
    var masked = this
    // Only 11-character strings are changed: the first three and last four stay, so "abcdefghijk"
    // becomes "abc****hijk".
    if (length == 11) {
        masked = (substring(0, 3) +
                "****"
                + substring(7, length))
    }

    return masked
}

/**
 * 为"1"或"true"时返回true
 */
fun String?.isTrueString() = (this != null && this.isNotEmpty()
        && (this == "1" || this == "true"))
