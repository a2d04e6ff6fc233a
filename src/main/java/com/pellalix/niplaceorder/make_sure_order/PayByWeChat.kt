/*
 * Requests payment arguments for the fragment's orderId inside fragment.runRequest and hands them
 * to WeChatPayManager, tagged with the fragment's hash code as a string. isSingleOrder selects the
 * single-order or the group-order endpoint. Failures are logged and their message is shown as a
 * toast.
 */
package com.pellalix.niplaceorder.make_sure_order

import app.api.ApiService
import app.common.util.postEvent
import app.pay.wechat.WeChatPayManager
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil

/**
 * The same pay type code is sent to the API and to WeChatPayManager.
 */
private const val PAY_TYPE_WEICHAT = "2"

class PayByWeChat(private val fragment: MakeSureOrderFragment) {

    suspend fun invoke() {
        fragment.runRequest {
            if (fragment.isSingleOrder) {
                val result = ApiService.payOrder(fragment.orderId, PAY_TYPE_WEICHAT)
                // For a single order, payment starts only when both the result and payArgs are
                // present. The cart refresh event is still posted on any success that came from
                // the cart, even when payment did not start.
                if (result.isSuccess()) {
                    if (result.result != null) {
                        if (!result.result!!.payArgs.isNullOrEmpty()) {
                            WeChatPayManager.pay(
                                fragment.requireContext(),
                                PAY_TYPE_WEICHAT,
                                result.result?.payArgs ?: "",
                                fragment.hashCode().toString()
                            )
                        } else {
                            ToastUtil.show("\u751f\u6210\u8ba2\u5355\u5931\u8d25")
                        }
                    } else {
                        ToastUtil.show("\u751f\u6210\u8ba2\u5355\u5931\u8d25")
                    }
                    if (fragment.isFromCart) {
                        postEvent("EVENT_ADDRESS_CART_REFRESH")
                    }
                } else if (result.code == "999") {
                    ToastUtil.show("\u6388\u6743\u5931\u8d25")
                } else {
                    LogUtil.logError(result.error)
                    ToastUtil.show(result.msg)
                }
            } else {
                val result = ApiService.payOrderGroup(fragment.orderId, PAY_TYPE_WEICHAT)
                // For a group order, a non-null result starts payment even when payArgs is null,
                // in which case an empty string is passed. A null result does nothing.
                if (result.isSuccess()) {
                    if (result.result != null) {
                        WeChatPayManager.pay(
                            fragment.requireContext(),
                            PAY_TYPE_WEICHAT,
                            result.result?.payArgs ?: "",
                            fragment.hashCode().toString()
                        )
                    }
                } else {
                    LogUtil.logError(result.error)
                    ToastUtil.show(result.msg)
                }
            }
        }
    }
}
