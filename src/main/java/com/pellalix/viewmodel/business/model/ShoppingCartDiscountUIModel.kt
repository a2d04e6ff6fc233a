/*
 * Cart discount row that uses the TYPE_DISCOUNT style and stays hidden while discountType keeps
 * its default 0.
 */
package com.pellalix.viewmodel.business.model

class ShoppingCartDiscountUIModel : DefaultShoppingCartModelDeleteStatus() {

    companion object {
        const val ACCEPT_COUPON = 1//可领取优惠券
        const val CROSS_GATHER_ACTIVITY_LIST = 2//跨多组凑单活动列表
        const val CROSS_GATHER_ACTIVITY = 3//跨多组凑单倒计时
        const val ONLY_SHOW = 4//仅展示
    }

    var discountType: Int = 0//优惠类型
    var discountTitle: String = ""//优惠标题
    var discountContent: String = ""//优惠内容
    var discountButtonText: String = ""//按钮文字

    /**
     * It is lateinit, so reading it before assignment throws.
     */
    lateinit var goodsGroupResponse: GoodsGroupResponse

    override fun getShoppingCartUIStyle(): ShoppingCartUIStyle {
        return ShoppingCartUIStyle.TYPE_DISCOUNT
    }

    override fun shouldShow(): Boolean {
        // Any nonzero value shows the row, even one outside codes 1 to 4.
        return discountType != 0
    }
}
