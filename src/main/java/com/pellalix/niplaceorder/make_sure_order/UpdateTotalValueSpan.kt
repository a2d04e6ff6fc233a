package com.pellalix.niplaceorder.make_sure_order

import app.placeorder.colors.DensityUtil
import l.b.a.a.a

/**
 * Amount part of the total line, sized 20, larger than the 14 label.
 */
object UpdateTotalValueSpan : (a) -> Unit {
	override fun invoke(builder: a) {
		builder.c(DensityUtil.textSizePx(20))
	}
}
