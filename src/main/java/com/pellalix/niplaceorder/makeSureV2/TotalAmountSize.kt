/*
 * A span styler that sets text size to 20 dp for the total amount.
 */
package com.pellalix.niplaceorder.makeSureV2

import app.placeorder.colors.dp
import me.gujun.android.span.Span

object TotalAmountSize : Function1<Span, Unit> {

    override fun invoke(p1: Span) {
        p1.textSize = 20.dp
    }
}
