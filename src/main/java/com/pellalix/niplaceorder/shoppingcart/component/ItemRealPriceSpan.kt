package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import com.pellalix.viewmodel.business.model.SkuResponse
import l.b.a.a.a
import me.gujun.android.span.span

class ItemRealPriceSpan(private val skuResponse: SkuResponse) : a.() -> Unit {
    override fun invoke(builder: a) {
        // Label and amount are separate spans so each gets its own dp value.
        builder.span("预估到手价¥ ") {
            c(DensityUtil.dp(12))
        }
        // A null realPrice gives an empty span, leaving only the label.
        builder.span(skuResponse.realPrice ?:"") {
            c(DensityUtil.dp(16))
        }
    }

}
