/*
 * A span styler that sets text size to 14 dp for the total label.
 */
package com.pellalix.niplaceorder.makeSureV2

import app.placeorder.colors.dp
import me.gujun.android.span.Span

object TotalLabelSize : Function1<Span, Unit> {

    override fun invoke(p1: Span) {
        p1.textSize = 14.dp
    }
}
