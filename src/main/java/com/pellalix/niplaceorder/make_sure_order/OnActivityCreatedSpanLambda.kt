/*
 * Builds the real-name verification text: a plain label followed by a second phrase tinted with a
 * color resource.
 */
package com.pellalix.niplaceorder.make_sure_order

import com.pellalix.niplaceorder.R
import me.gujun.android.span.Span
import me.gujun.android.span.span

internal class OnActivityCreatedSpanLambda(
    private val fragment: MakeSureOrderFragment,
    private val itInlined: Any
) : (Span) -> Unit {

    override fun invoke(support: Span) {
        support.span("海淘实名认证：")
        support.span("去实名") {
            // requireContext throws if the fragment is detached.
            textColor = fragment.requireContext().resources.getColor(R.color.colorC82519)
        }
    }
}
