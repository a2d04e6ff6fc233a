package com.pellalix.niplaceorder.makeSureV2

import app.base.ui.dimen.dp
import lib.text.span.builder.SpanBuilder

object TotalAmountSize : Function1<SpanBuilder, Unit> {

    override fun invoke(p1: SpanBuilder) {
        // 20 keeps the amount larger than the 14 used for its label.
        p1.textSize(dp(20))
    }
}
