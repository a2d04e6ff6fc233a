/*
 * Span block that appends one fixed text child to its receiver and colors that child with
 * NeedUserCheckColorBlock.
 */
package com.pellalix.niplaceorder.make_sure_order

import me.gujun.android.span.Span
import me.gujun.android.span.span

class NeedUserCheckDialogBlock(private val fragment: MakeSureOrderFragment) : (Span) -> Unit {

    override fun invoke(receiver: Span) {
        receiver.span("\u524d\u5f80\u8ba4\u8bc1", NeedUserCheckColorBlock(fragment))
    }
}
