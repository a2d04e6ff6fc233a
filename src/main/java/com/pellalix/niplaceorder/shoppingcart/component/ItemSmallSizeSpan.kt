/*
 * Sets the text size of the span it is applied to to 12dp, without adding any text.
 */
package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import me.gujun.android.span.Span

object ItemSmallSizeSpan : (Span) -> Unit {
    override fun invoke(builder: Span) {
        builder.textSize = DensityUtil.dpToPx(12)
    }

}
