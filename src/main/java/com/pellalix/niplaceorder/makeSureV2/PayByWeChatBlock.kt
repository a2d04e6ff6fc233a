/*
 * Requests WeChat payment arguments for the fragment's address and hands them to WeChatPayManager,
 * or shows a toast when that fails. The fragment's isPayOrderOf flag chooses between getPayOrder
 * and getPayOrderGroup. Every call to the manager gets the fragment's hashCode string as its
 * identifier. The work runs inside the fragment's subscribeLoading block, and run suspends, so it
 * must be called from a coroutine.
 */
package com.pellalix.niplaceorder.makeSureV2

import app.api.OrderApi
import app.pay.wechat.WeChatPayManager
import app.common.util.postEvent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil

class PayByWeChatBlock(private val fragment: MakeSureOrderFragment) {

    suspend fun run() {
        fragment.subscribeLoading {
            val addressId = fragment.addressId
            // "2" is the WeChat pay type
            if (fragment.isPayOrderOf) {
                val body = OrderApi.getPayOrder(addressId, "2")
                if (body.isSuccess()) {
                    val payArgs = body.result?.payArgs ?: ""
                    // A successful response can still carry no payArgs; null and empty both lead
                    // to the failure toast instead of starting a WeChat payment.
                    if (payArgs.isNotEmpty()) {
                        WeChatPayManager.pay(
                            fragment.requireContext(),
                            "2",
                            payArgs,
                            fragment.hashCode().toString()
                        )
                    } else {
                        ToastUtil.show("生成订单失败")
                    }
                    // This event is posted on any success that came from the cart, even when no
                    // payment started because payArgs was empty.
                    if (fragment.isFromCartOf) {
                        postEvent("EVENT_ADDRESS_CART_REFRESH")
                    }
                } else {
                    // "999": WeChat pay is not authorized yet
                    if (body.code == "999") {
                        ToastUtil.show("微信支付未授权，请授权")
                        // After the toast, this dispatches the WeChat pay type again with the same
                        // fragment identifier used by pay.
                        WeChatPayManager.dispatchPayType(
                            "2",
                            fragment.requireContext(),
                            fragment.hashCode().toString()
                        )
                    } else {
                        LogUtil.logThrowable(body.error)
                        ToastUtil.show(body.msg)
                    }
                }
            } else {
                val body = OrderApi.getPayOrderGroup(addressId, "2")
                if (body.isSuccess()) {
                    // Unlike the single-order branch, only a null result is skipped here; an empty
                    // payArgs is still passed to pay.
                    if (body.result != null) {
                        val payArgs = body.result?.payArgs ?: ""
                        WeChatPayManager.pay(
                            fragment.requireContext(),
                            "2",
                            payArgs,
                            fragment.hashCode().toString()
                        )
                    }
                } else {
                    LogUtil.logThrowable(body.error)
                    ToastUtil.show(body.msg)
                }
            }
        }
    }

}
