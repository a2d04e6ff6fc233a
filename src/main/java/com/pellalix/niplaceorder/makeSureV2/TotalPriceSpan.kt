/*
 * Renders the total as a 14 dp label followed by "¥ " and showPrice's toString at 20 dp.
 */
package com.pellalix.niplaceorder.makeSureV2

import java.math.BigDecimal
import me.gujun.android.span.Span
import me.gujun.android.span.span

class TotalPriceSpan(private val showPrice: BigDecimal) :
    Function1<Span, Unit> {

    override fun invoke(p1: Span) {
        p1.span("合计：", TotalLabelSize)
        p1.span("¥ $showPrice", TotalAmountSize)
    }
}
