package com.pellalix.niplaceorder.make_sure_order

import com.pellalix.niplaceorder.R
import l.b.a.a.a

class NeedUserCheckColorBlock(private val fragment: MakeSureOrderFragment) : (a) -> Unit {

    override fun invoke(receiver: a) {
        // requireContext throws IllegalStateException if the fragment is detached.
        val context = fragment.requireContext()
        receiver.b(context.resources.getColor(R.color.colorC82519))
    }
}
