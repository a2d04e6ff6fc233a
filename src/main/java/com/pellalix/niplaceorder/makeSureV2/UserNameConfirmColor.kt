/*
 * A span styler that applies colorC82519 from the fragment's resources; requireContext throws if
 * the fragment is detached.
 */
package com.pellalix.niplaceorder.makeSureV2

import com.pellalix.niplaceorder.R
import me.gujun.android.span.Span

class UserNameConfirmColor(
    private val fragment: MakeSureOrderFragment
) : Function1<Span, Unit> {
    override fun invoke(p1: Span) {
        p1.textColor = fragment.requireContext().resources.getColor(
                R.color.colorC82519
            )
    }
}
