/*
 * Reacts to the pay dialog: confirming starts WeChat payment, while cancelling fetches the dynamic
 * config and opens its my_order_url_v2 page through the /dynamic/h5 route.
 */
package com.pellalix.niplaceorder.makeSureV2

import app.event.router.UrlRouter
import app.ext.startFragment
import com.pellalix.pay.PaySelectedDialog
import com.pellalix.viewmodel.business.api.UserCenterApi
import kotlinx.coroutines.launch

class MakeOrderPayOptionListener(
    private val fragment: MakeSureOrderFragment
) : PaySelectedDialog.PayOptionListener {

    override fun onPayConfirmed() {
        MakeSureOrderFragment.triggerPayByWeChat(fragment)
    }

    override fun onCancel() {
        fragment.launch {
            val response = UserCenterApi.getDynamicConfig()
            val urlTransfer = response.result?.item?.url_list?.my_order_url_v2 ?: ""
            // A missing or empty URL ends here, so no page opens and no pending load is set.
            if (urlTransfer.isEmpty()) return@launch
            fragment.startFragment("/dynamic/h5",
                UrlRouter.toBundle("$urlTransfer&level=1")
            )
            MakeSureOrderFragment.setPendingLoad(fragment, true)
        }
    }
}
