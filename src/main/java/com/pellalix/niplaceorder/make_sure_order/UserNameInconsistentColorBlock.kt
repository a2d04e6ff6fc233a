/*
 * Styling block for a Span that sets its text color to the colorC82519 resource, resolved through
 * the fragment's context when invoked.
 */
package com.pellalix.niplaceorder.make_sure_order

import com.pellalix.niplaceorder.R
import me.gujun.android.span.Span

class UserNameInconsistentColorBlock(private val fragment: MakeSureOrderFragment) : (Span) -> Unit {

    override fun invoke(receiver: Span) {
        val context = fragment.requireContext()
        // requireContext throws if the fragment is not attached, so this block must only run while
        // the fragment has a context.
        receiver.textColor = context.resources.getColor(R.color.colorC82519)
    }
}
