/*
 * Span styling callback that sets the text size from DensityUtil.textSizePx(14); UpdateTotalSpan
 * uses it for the label.
 */
package com.pellalix.niplaceorder.make_sure_order

import app.placeorder.colors.DensityUtil
import me.gujun.android.span.Span

object UpdateTotalLabelSpan : (Span) -> Unit {
	override fun invoke(builder: Span) {
		builder.textSize = DensityUtil.textSizePx(14)
	}
}
