/*
 * Builds a two-part styled text for the span DSL: a plain label, then a second segment colored
 * colorC82519 from the fragment's resources.
 */
package com.pellalix.niplaceorder.makeSureV2

import com.pellalix.niplaceorder.R
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoV2Response
import me.gujun.android.span.Span
import me.gujun.android.span.span

class ConfirmInfoSpan(
    private val response: ConfirmGoodsInfoV2Response,
    private val fragment: MakeSureOrderFragment
) : Function1<Span, Unit> {

    override fun invoke(p1: Span) {
        p1.span(
            "海淘实名认证："
        )
        p1.span("去实名") {
            // requireContext throws if the fragment is not attached when the span is built.
            textColor = fragment.requireContext().resources.getColor(R.color.colorC82519)
        }
    }
}
