package com.pellalix.niplaceorder.shoppingcart.component

import app.placeorder.colors.DensityUtil
import lib.span.dsl.builder.SpanBuilder

object ShoppingCartViewModelItemUIModelDataCollation3Lambda2 : (SpanBuilder) -> Unit {
    override fun invoke(builder: SpanBuilder) {
        // Size is given as 16 dp and converted to pixels by dp2px, so the price text scales with
        // screen density.
        builder.textSize = DensityUtil.dp2px(16)
    }
}
