/*
 * Appends a lost item's quantity as "x" followed by a whole-number count.
 */
package com.pellalix.niplaceorder.shoppingcart.component

import com.pellalix.viewmodel.business.model.LoseResponse
import me.gujun.android.span.Span
import me.gujun.android.span.span

class InvalidItemQuantitySpan(private val loseResponse: LoseResponse) :
    (Span) -> Unit {
    override fun invoke(builder: Span) {
        // A null or non-numeric buyNum shows as x0; "3" gives x3.
        builder.span("x${loseResponse.buyNum?.toIntOrNull() ?: 0}")
    }

}
