/*
 * Answers the pay-option dialog: confirming starts WeChat payment, and closing opens the
 * order-list web page taken from the dynamic config.
 */
package com.pellalix.niplaceorder.make_sure_order

import app.event.router.UrlParamUtil
import app.ext.NavHelper
import com.pellalix.pay.PaySelectedDialog
import com.pellalix.viewmodel.business.api.UserCenterApi
import kotlinx.coroutines.launch

internal class MakeOrderPayOptionListener(private val fragment: MakeSureOrderFragment) : PaySelectedDialog.PayOptionListener {

    override fun onPayConfirmed() {
        fragment.triggerPayByWeChat()
    }

    override fun closePaySelected() {
        fragment.launch {
            // 拼接全部订单链接
            val dynamicModel = UserCenterApi.getDynamicConfig().result
            // If any link in the config chain is missing, the URL is empty and nothing opens.
            val urlMyOrderV2 = dynamicModel?.item?.url_list?.my_order_url_v2 ?: ""
            if (urlMyOrderV2.isEmpty()) {
                return@launch
            }
            // level=1 is appended with an ampersand before the URL is turned into bundle
            // parameters.
            val bundle = UrlParamUtil.urlToBundle("$urlMyOrderV2&level=1")
            NavHelper.startFragment(fragment, "/dynamic/h5", bundle, true)
        }
    }
}
