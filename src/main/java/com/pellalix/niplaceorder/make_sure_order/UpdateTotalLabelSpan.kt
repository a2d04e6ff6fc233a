package com.pellalix.niplaceorder.make_sure_order

import app.placeorder.colors.DensityUtil
import l.b.a.a.a

/**
 * Label part of the total line, sized 14 through DensityUtil.textSizePx.
 */
object UpdateTotalLabelSpan : (a) -> Unit {
	override fun invoke(builder: a) {
		builder.c(DensityUtil.textSizePx(14))
	}
}
