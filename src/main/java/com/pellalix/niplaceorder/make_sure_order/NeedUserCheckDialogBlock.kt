package com.pellalix.niplaceorder.make_sure_order

import l.b.a.a.a
import me.gujun.android.span.span

/**
 * Appends a text span whose style comes from NeedUserCheckColorBlock.
 */
class NeedUserCheckDialogBlock(private val fragment: MakeSureOrderFragment) : (a) -> Unit {

    override fun invoke(receiver: a) {
        receiver.span("\u524d\u5f80\u8ba4\u8bc1", NeedUserCheckColorBlock(fragment))
    }
}
