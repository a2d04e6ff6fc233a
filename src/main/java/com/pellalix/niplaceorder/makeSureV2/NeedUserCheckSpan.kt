/*
 * Appends one fixed-text segment styled by NeedUserCheckColor, so it shows in colorC82519; the
 * fragment is only passed through.
 */
package com.pellalix.niplaceorder.makeSureV2

import me.gujun.android.span.Span
import me.gujun.android.span.span

class NeedUserCheckSpan(
    private val fragment: MakeSureOrderFragment
) : Function1<Span, Unit> {

    override fun invoke(p1: Span) {
        p1.span(
            "前往认证", NeedUserCheckColor(fragment)
        )
    }
}
