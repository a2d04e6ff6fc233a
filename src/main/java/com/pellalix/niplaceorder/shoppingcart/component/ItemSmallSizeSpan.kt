package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import l.b.a.a.a

/**
 * Holds no state, so one shared object serves every use.
 */
object ItemSmallSizeSpan : a.() -> Unit {
    override fun invoke(builder: a) {
        builder.c(DensityUtil.dp(12))
    }

}
