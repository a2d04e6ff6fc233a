package com.pellalix.niplaceorder.shoppingcart.component

import com.pellalix.viewmodel.business.model.SkuResponse
import me.gujun.android.span.Span
import me.gujun.android.span.span

class ItemCouponPriceSpan(private val skuResponse: SkuResponse) : (Span) -> Unit {
    override fun invoke(builder: Span) {
        // The label span comes first, then the price span in the 16 dp style from ItemLargeSizeSpan.
        builder.span("券后价¥ ", ItemSmallSizeSpan)
        // A null coupon price becomes empty text, so only the label is shown.
        builder.span(skuResponse.singleCouponPrice ?: "", ItemLargeSizeSpan)
    }
}
