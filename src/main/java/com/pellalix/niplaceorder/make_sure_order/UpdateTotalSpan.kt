/*
 * Builds the total line by appending two styled spans to the builder: the fixed "合计：" label, then
 * the price prefixed with "¥ ".
 */
package com.pellalix.niplaceorder.make_sure_order

import java.math.BigDecimal
import kotlin.jvm.internal.Ref
import me.gujun.android.span.Span
import me.gujun.android.span.span

class UpdateTotalSpan(private val showPrice: Ref.ObjectRef<BigDecimal>) : (Span) -> Unit {
	override fun invoke(builder: Span) {
		builder.span(
			"合计：",
			UpdateTotalLabelSpan
		)
		// showPrice.element is read each time this runs, so the price shown is whatever the shared
		// ref holds at that call.
		builder.span(
			"¥ ${showPrice.element}",
			UpdateTotalValueSpan
		)
	}
}
