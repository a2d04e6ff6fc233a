package com.pellalix.niplaceorder.make_sure_order

import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import me.gujun.android.span.a

/**
 * The price is read from showPrice.element when invoked, so later changes to the shared Ref show
 * up.
 */
class UpdateTotalSpan(private val showPrice: Ref.ObjectRef<BigDecimal>) : (l.b.a.a.a) -> Unit {
	override fun invoke(builder: l.b.a.a.a) {
		builder.a(
			"合计：",
			UpdateTotalLabelSpan
		)
		builder.a(
			"¥ ${showPrice.element}",
			UpdateTotalValueSpan
		)
	}
}
