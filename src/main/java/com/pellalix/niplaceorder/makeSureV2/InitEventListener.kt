/*
 * Handles WeChat payment events for one fragment: events tagged with another source are ignored,
 * and for a match it waits briefly, opens the payment result page and marks a pending load.
 */
package com.pellalix.niplaceorder.makeSureV2

import android.os.Bundle
import app.event.WeChatEvent
import app.ext.startFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class InitEventListener(
    private val fragment: MakeSureOrderFragment
) : (WeChatEvent) -> Unit {

    override fun invoke(event: WeChatEvent) {
        // only results of payments started from this fragment are handled
        if (event.sourceCode == fragment.hashCode().toString()) {
            fragment.launch {
                delay(50)
                Bundle().also { bundle ->
                    val payStatus = event.code.toIntOrNull() ?: 0
                    bundle.putInt("PAY_STATUS", payStatus)
                    // Status 0 sends only PAY_STATUS; others also send the order id, a make-sure
                    // flag and the total price.
                    if (payStatus != 0) {
                        bundle.putString("PAY_ORDER_ID", MakeSureOrderFragment.getAddressId(fragment))
                        bundle.putInt("isFromMakeSure", 1)
                        bundle.putString(
                            "PAY_MONEY_TOTAL",
                            MakeSureOrderFragment.getTotalPrice(fragment).toString()
                        )
                    }
                    fragment.startFragment("/payment/result", bundle)
                    MakeSureOrderFragment.setPendingLoad(fragment, true)
                }
            }
        }
    }
}
