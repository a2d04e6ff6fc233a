/*
 * Forwards a material as a brand mini share inside subscribeLoading when a cover bitmap exists; a
 * null bitmap skips the share and only shows a toast.
 */
package com.pellalix.nicommon.agent

import android.graphics.Bitmap
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.MaterialBean

suspend fun CommonMaterialAgent.onItemForwardBrandMini(bitmap: Bitmap?, model: MaterialBean) {
    if (bitmap != null) {
        subscribeLoading {
            shareBrandMini(context, model, bitmap)
        }
    } else {
        ToastUtil.instance.show("封面生成失败")
    }
}
