package com.pellalix.niplaceorder.makeSureV2

import app.base.ui.dimen.dp
import lib.text.span.builder.SpanBuilder

object TotalLabelSize : Function1<SpanBuilder, Unit> {

    override fun invoke(p1: SpanBuilder) {
        // 14 keeps the label smaller than the 20 used for the amount.
        p1.textSize(dp(14))
    }
}
