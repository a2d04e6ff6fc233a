/*
 * Sets the span's text size to 16 dp, converted to pixels by DensityUtil.
 */
package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import me.gujun.android.span.Span

object ItemLargeSizeSpan : (Span) -> Unit {
    override fun invoke(builder: Span) {
        builder.textSize = DensityUtil.dpToPx(16)
    }
}
