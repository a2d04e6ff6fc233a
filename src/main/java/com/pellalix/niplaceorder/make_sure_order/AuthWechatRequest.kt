/*
 * Sends the authorization code to UserCenterApi.authWechat; on success it shows a toast and asks
 * the fragment to start WeChat payment, otherwise it only shows a failure toast.
 */
package com.pellalix.niplaceorder.make_sure_order

import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi

class AuthWechatRequest(private val fragment: MakeSureOrderFragment, private val code: String) {
    suspend operator fun invoke() {
        val resp = UserCenterApi.authWechat(code)
        if (resp.isSuccess()) {
            ToastUtil.show("授权成功")
            fragment.triggerPayByWeChat()
        } else {
            ToastUtil.show("授权失败")
        }
    }
}
