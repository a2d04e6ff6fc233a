/*
 * Appends one fixed-text segment colored by UserNameConfirmColor; the fragment only supplies that
 * color's context.
 */
package com.pellalix.niplaceorder.makeSureV2

import me.gujun.android.span.Span
import me.gujun.android.span.span

class UserNameConfirmSpan(
    private val fragment: MakeSureOrderFragment
) : Function1<Span, Unit> {

    override fun invoke(p1: Span) {
        p1.span("确定",UserNameConfirmColor(fragment))
    }
}
