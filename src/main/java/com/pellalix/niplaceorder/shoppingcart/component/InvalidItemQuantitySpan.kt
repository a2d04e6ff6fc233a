package com.pellalix.niplaceorder.shoppingcart.component

import com.pellalix.viewmodel.business.model.LoseResponse
import l.b.a.a.a
import me.gujun.android.span.span

class InvalidItemQuantitySpan(private val loseResponse: LoseResponse) :
    a.() -> Unit {
    override fun invoke(builder: a) {
        // A missing or non-numeric buyNum shows as x0; "3" gives x3.
        builder.span("x${loseResponse.buyNum?.toIntOrNull() ?: 0}")
    }

}
