package com.pellalix.niItem.home_index.view

import android.content.Context
import app.placeorder.colors.DensityUtil
import com.youth.banner.indicator.CircleIndicator

/** The hot-sale banner's dots: small ones, the current page's a little wider. */
class MyCircleIndicator(context: Context) : CircleIndicator(context) {
    init {
        config.setNormalWidth(DensityUtil.dpToPx(5))
        config.setSelectedWidth(DensityUtil.dpToPx(7))
        config.setIndicatorSpace(DensityUtil.dpToPx(4))
    }
}
