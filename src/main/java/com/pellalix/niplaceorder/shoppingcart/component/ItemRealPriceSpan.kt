/*
 * Writes a SKU's estimated price into the span builder: a 12dp text label with the currency sign,
 * then the amount at 16dp.
 */
package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import com.pellalix.viewmodel.business.model.SkuResponse
import me.gujun.android.span.Span
import me.gujun.android.span.span

class ItemRealPriceSpan(private val skuResponse: SkuResponse) : (Span) -> Unit {
    override fun invoke(builder: Span) {
        builder.span("预估到手价¥ ") {
            textSize = DensityUtil.dpToPx(12)
        }
        // Reads realPrice, not price; a null value leaves only the label.
        builder.span(skuResponse.realPrice ?:"") {
            textSize = DensityUtil.dpToPx(16)
        }
    }

}
