/*
 * Forwards a material through shareItemMini inside subscribeLoading only when the bitmap is
 * non-null; otherwise nothing is shared and a toast is shown.
 */
package com.pellalix.nicommon.agent

import android.graphics.Bitmap
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.onItemForwardItemMini(bitmap: Bitmap?, model: MaterialBean) {
    if (bitmap != null) {
        subscribeLoading {
            shareItemMini(context, model, bitmap)
        }
    } else {
        ToastUtil.instance.show("封面生成失败")
    }
}
