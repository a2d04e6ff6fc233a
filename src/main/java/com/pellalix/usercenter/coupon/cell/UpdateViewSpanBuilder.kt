/*
 * Appends a 我知道了 child span, colored by UpdateViewColorBuilder, to the span it is applied to.
 */
package com.pellalix.usercenter.coupon.cell

import me.gujun.android.span.Span
import me.gujun.android.span.span

internal object UpdateViewSpanBuilder : (Span) -> Unit {

    override fun invoke(builder: Span) {
        builder.span("我知道了", UpdateViewColorBuilder)
    }
}
