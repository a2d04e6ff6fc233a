/*
 * Sets a span's text color to the colorC82519 resource, for use as a nested span's style block.
 */
package com.pellalix.usercenter.coupon.cell

import app.placeorder.colors.ColorUtil
import com.pellalix.usercenter.R
import me.gujun.android.span.Span

internal object UpdateViewColorBuilder : (Span) -> Unit {

    override fun invoke(builder: Span) {
        builder.textColor = ColorUtil.getColor(R.color.colorC82519)    // 文字颜色
    }
}
