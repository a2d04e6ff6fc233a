package com.pellalix.niplaceorder.make_sure_order

import com.pellalix.niplaceorder.R
import me.gujun.android.span.a

internal class OnActivityCreatedSpanLambda(
    private val fragment: MakeSureOrderFragment,
    private val itInlined: Any
) : (l.b.a.a.a) -> Unit {

    /**
     * Appends the label, then '去实名' built with the colorC82519 resource color.
     */
    override fun invoke(support: l.b.a.a.a) {
        support.a("海淘实名认证：")
        support.a("去实名") {
            b(fragment.requireContext().resources.getColor(R.color.colorC82519))
        }
    }
}
