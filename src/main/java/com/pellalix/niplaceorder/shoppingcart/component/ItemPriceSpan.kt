/*
 * Writes a SKU's price into the span builder it is applied to: a 12dp currency sign, then the
 * price at 16dp.
 */
package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import com.pellalix.viewmodel.business.model.SkuResponse
import me.gujun.android.span.Span
import me.gujun.android.span.span

class ItemPriceSpan(private val skuResponse: SkuResponse) : (Span) -> Unit {
    override fun invoke(builder: Span) {
        builder.span("¥ ") {
            textSize = DensityUtil.dpToPx(12)
        }
        // A null price leaves only the sign.
        builder.span(skuResponse.price ?:"") {
            textSize = DensityUtil.dpToPx(16)
        }
    }

}
