package com.pellalix.niplaceorder.shoppingcart.component

import com.pellalix.viewmodel.business.model.SkuResponse
import lib.span.dsl.builder.SpanBuilder
import me.gujun.android.span.a

class ShoppingCartViewModelItemUIModelDataCollation3(private val skuResponse: SkuResponse) : (SpanBuilder) -> Unit {
    override fun invoke(builder: SpanBuilder) {
        // The label span comes first, then the price span in the 16 dp style from Lambda2.
        builder.a("券后价¥ ", ShoppingCartViewModelItemUIModelDataCollation3Lambda1)
        // A null coupon price becomes empty text, so only the label is shown.
        builder.a(skuResponse.singleCouponPrice ?: "", ShoppingCartViewModelItemUIModelDataCollation3Lambda2)
    }
}
