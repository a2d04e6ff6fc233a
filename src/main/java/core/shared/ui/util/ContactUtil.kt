package core.shared.ui.util

import android.content.Intent
import app.core.AppContext
import app.util.copyToClipboard
import com.pellalix.popup.show_message.ToastUtil

/** Contacting a shop owner: their WeChat id or phone number is copied, and WeChat opened to add them. */
object ContactUtil {
    fun startChat(contact: String) {
        if (contact.isEmpty()) return
        val context = AppContext.context
        if (copyToClipboard(contact, context)) ToastUtil.show("复制成功")
        context.packageManager.getLaunchIntentForPackage("com.tencent.mm")?.let {
            context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
