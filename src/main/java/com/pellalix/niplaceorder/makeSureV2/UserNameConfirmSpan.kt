package com.pellalix.niplaceorder.makeSureV2

import lib.text.span.builder.SpanBuilder
import me.gujun.android.span.span

class UserNameConfirmSpan(
    private val fragment: MakeSureOrderFragment
) : Function1<SpanBuilder, Unit> {

    /**
     * Appends the confirm text styled by UserNameConfirmColor; needs an attached fragment.
     */
    override fun invoke(p1: SpanBuilder) {
        p1.span("确定",UserNameConfirmColor(fragment))
    }
}
