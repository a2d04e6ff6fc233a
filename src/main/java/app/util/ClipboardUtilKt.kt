/*
 * Copies text to the system clipboard as a plain-text clip with an empty label, returning false
 * when no ClipboardManager is available.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

fun copyToClipboard(content: String, context: Context): Boolean {
    val clipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE)
    // The is check guards against a null service or a different type, and the method reports that
    // case by returning false.
    return if (clipboardManager is ClipboardManager) {
        val clipData = ClipData.newPlainText("", content)
        clipboardManager.setPrimaryClip(clipData)
        true
    } else {
        false
    }
}
