/*
 * Span block that appends one fixed text child to its receiver and colors it with
 * UserNameInconsistentColorBlock.
 */
package com.pellalix.niplaceorder.make_sure_order

import me.gujun.android.span.Span
import me.gujun.android.span.span

class UserNameInconsistentDialogBlock(private val fragment: MakeSureOrderFragment) : (Span) -> Unit {

    override fun invoke(receiver: Span) {
        receiver.span("\u786e\u5b9a", UserNameInconsistentColorBlock(fragment))
    }
}
