package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import com.pellalix.viewmodel.business.model.SkuResponse
import l.b.a.a.a
import me.gujun.android.span.span

class ItemPriceSpan(private val skuResponse: SkuResponse) : a.() -> Unit {
    override fun invoke(builder: a) {
        // Sign and amount are separate spans so each gets its own dp value.
        builder.span("¥ ") {
            c(DensityUtil.dp(12))
        }
        // A null price gives an empty span, leaving only the sign.
        builder.span(skuResponse.price ?:"") {
            c(DensityUtil.dp(16))
        }
    }

}
