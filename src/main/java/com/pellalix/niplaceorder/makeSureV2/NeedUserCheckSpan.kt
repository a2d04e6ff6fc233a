package com.pellalix.niplaceorder.makeSureV2

import lib.text.span.builder.SpanBuilder
import me.gujun.android.span.span

class NeedUserCheckSpan(
    private val fragment: MakeSureOrderFragment
) : Function1<SpanBuilder, Unit> {

    /**
     * Appends the link text styled by NeedUserCheckColor; needs an attached fragment.
     */
    override fun invoke(p1: SpanBuilder) {
        p1.span(
            "前往认证", NeedUserCheckColor(fragment)
        )
    }
}
