package com.pellalix.viewmodel.business.model

import app.placeorder.colors.getCurrentDate

class ShoppingCartBrandUIModel : DefaultShoppingCartModelStatus() {

    lateinit var goodsResponse: GoodsResponse

    // Selectable only once the activity has started (start time in epoch seconds)
    override fun canSelected(): Boolean {
        // A blank or non-numeric startTime falls back to 0, so selection is allowed. Milliseconds
        // are divided by 1000 to compare seconds.
        return getCurrentDate().time / 1000 > (startTime.toLongOrNull() ?: 0L)
    }

    override fun getShoppingCartUIStyle() = ShoppingCartUIStyle.TYPE_BRAND

    /**
     * 品牌名称
     */
    var brandName = ""

    /**
     * 开始时间
     */
    var startTime = ""

    /**
     * 结束时间
     */
    var endTime = ""

    var activityTag = ""

    var canJump = true
}
