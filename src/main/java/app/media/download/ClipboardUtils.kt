package app.media.download

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.core.AppContext

/** The system clipboard and the blank-text check that the share code uses. */
object ClipboardUtils {
    fun copyText(text: String?) {
        val manager = AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("text", text.orEmpty()))
    }

    fun copyToClipboard(text: String?) = copyText(text)

    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
