package com.pellalix.niplaceorder.makeSureV2

import com.pellalix.niplaceorder.R
import lib.text.span.builder.SpanBuilder

class UserNameConfirmColor(
    private val fragment: MakeSureOrderFragment
) : Function1<SpanBuilder, Unit> {
    /**
     * requireContext throws IllegalStateException if the fragment is not attached.
     */
    override fun invoke(p1: SpanBuilder) {
        p1.textColor(
            fragment.requireContext().resources.getColor(
                R.color.colorC82519
            )
        )
    }
}
