/*
 * Sends a WeChat authorization code to UserCenterApi inside subscribeLoading; on success it shows
 * a toast and continues to triggerPayByWeChat, otherwise it only shows a toast.
 */
package com.pellalix.niplaceorder.makeSureV2

import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi

internal suspend fun MakeSureOrderFragment.authWechatBody(code: String) =
    subscribeLoading {
        val result = UserCenterApi.authWechat(code)
        if (result.isSuccess) {
            ToastUtil.instance.show("授权成功")
            triggerPayByWeChat()
        } else {
            ToastUtil.instance.show("授权失败")
        }
    }
