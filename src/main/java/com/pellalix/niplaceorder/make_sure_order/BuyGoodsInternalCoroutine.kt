/*
 * Places the order: if a cart number already exists it only triggers the make-order step,
 * otherwise it runs the buy block under loading.
 */
package com.pellalix.niplaceorder.make_sure_order

internal suspend fun buyGoodsInternalCoroutine(
    fragment: MakeSureOrderFragment,
    addressId: String,
    userInfoId: String
) {
    if (fragment.getCartNo().isNotEmpty()) {
        fragment.triggerMakeOrder()
        return
    }

    fragment.subscribeLoading(buyGoodsInternalBlock(fragment, addressId, userInfoId))
}
