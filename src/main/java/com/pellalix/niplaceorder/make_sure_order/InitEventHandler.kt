/*
 * Reacts to WeChat events for one confirm-order fragment by opening the payment-result screen with
 * the status and, when the status is non-zero, the order details.
 */
package com.pellalix.niplaceorder.make_sure_order

import android.os.Bundle
import app.event.WeChatEvent
import app.ext.NavHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class InitEventHandler(private val fragment: MakeSureOrderFragment) : (WeChatEvent) -> Unit {

    override fun invoke(it: WeChatEvent) {
        // Events tagged with any other fragment's hash string are ignored.
        if (it.sourceCode != fragment.hashCode().toString()) {
            return
        }

        fragment.launch {
            delay(50)
            val bundle = Bundle()
            // A missing or non-numeric code becomes status 0, so no order details are added.
            val paystatus = it.code.toIntOrNull() ?: 0
            bundle.putInt("PAY_STATUS", paystatus)
            if (paystatus != 0) {
                bundle.putString("PAY_ORDER_ID", fragment.getCartNo())
                bundle.putInt("isFromMakeSure", 1)
                bundle.putString("PAY_MONEY_TOTAL", fragment.getTotalPrice().toString())
            }
            NavHelper.startFragment(fragment, "/payment/result", bundle, true)
        }

    }
}
