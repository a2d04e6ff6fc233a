package com.pellalix.niplaceorder.make_sure_order

import l.b.a.a.a
import me.gujun.android.span.span

/**
 * Appends a text span whose style comes from UserNameInconsistentColorBlock.
 */
class UserNameInconsistentDialogBlock(private val fragment: MakeSureOrderFragment) : (a) -> Unit {

    override fun invoke(receiver: a) {
        receiver.span("\u786e\u5b9a", UserNameInconsistentColorBlock(fragment))
    }
}
