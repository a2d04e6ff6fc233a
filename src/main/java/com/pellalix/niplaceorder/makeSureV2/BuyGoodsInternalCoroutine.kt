/*
 * Opens the pay selector at once when getAddressId gives a non-empty value, otherwise first places
 * the order with the given addressId and userInfoId under a loading indicator.
 */
package com.pellalix.niplaceorder.makeSureV2

import com.pellalix.popup.show_message.ToastUtil

class BuyGoodsInternalCoroutine(
    private val fragment: MakeSureOrderFragment,
    private val addressId: String,
    private val userInfoId: String
) {

    suspend fun run() {
        if (MakeSureOrderFragment.getAddressId(fragment).isNotEmpty()) {
            MakeSureOrderFragment.triggerPaySelector(fragment)
        } else {
            fragment.subscribeLoading {
                // Only a successful result leads on to payment; a failed call shows its message
                // instead.
                val getOrderRes = MakeSureOrderFragment.getOrderBuy(fragment, addressId, userInfoId)
                if (getOrderRes.isSuccess()) {
                    MakeSureOrderFragment.triggerPaySelector(fragment)
                } else {
                    ToastUtil.instance.show(getOrderRes.message)
                }
            }
        }
    }

}
