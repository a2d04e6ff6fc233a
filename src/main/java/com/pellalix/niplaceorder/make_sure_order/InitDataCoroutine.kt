/*
 * Loads the confirm-order data for the fragment's products, selected address and campaign. On
 * success the result is put on the whiteboard under a fixed key; on failure the error is logged
 * and its message is toasted.
 */
package com.pellalix.niplaceorder.make_sure_order

import app.api.OrderApi
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun initDataCoroutine(fragment: MakeSureOrderFragment) {
    fragment.subscribeLoading {
        // If no address is selected, an empty id is sent.
        val addressId = fragment.getSelectedAddress()?.agentAddressId ?: ""
        val couponCode = fragment.getCampaignId()
        val result = OrderApi.confirmGoods(
            fragment.productSkuInfo,
            addressId,
            couponCode,
            fragment.seckillId,
            fragment.isSingle
        )

        if (result.isSuccess) {
            // The whiteboard write is switched to the main thread.
            withContext(Dispatchers.Main) {
                fragment.whiteBoard?.putParcelable("CART_CONFIRM_ORDER_RESULT", result.result)
            }
        } else {
            result.error?.let { LogUtil.logThrowable(it) }
            ToastUtil.show(result.msg)
        }
    }
}
