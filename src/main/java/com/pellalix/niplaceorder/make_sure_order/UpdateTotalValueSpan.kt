/*
 * Span styling callback that sizes the price value with textSizePx(20), larger than the label's
 * 14.
 */
package com.pellalix.niplaceorder.make_sure_order

import app.placeorder.colors.DensityUtil
import me.gujun.android.span.Span

object UpdateTotalValueSpan : (Span) -> Unit {
	override fun invoke(builder: Span) {
		builder.textSize = DensityUtil.textSizePx(20)
	}
}
