package com.pellalix.popup.bottom_sheet.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.pellalix.viewmodel.business.model.ActivityItemCouponResponse
import com.pellalix.viewmodel.business.model.SingleCouponResponse

/** A row of the coupon-accept popup: a group title, an item coupon or a brand coupon. */
class CouponAcceptUIModel {
    companion object {
        const val MULTI_ITEM_TYPE_COUPON_TITLE = 0
        const val MULTI_ITEM_TYPE_ONLY_COUPON = 1
        const val MULTI_ITEM_TYPE_ACTIVITY_COUPON = 2
    }

    var multiType = -1
    var headText = ""
    var singleCouponResponse: SingleCouponResponse? = null
    var activityItemCouponResponse: ActivityItemCouponResponse? = null

    /** The coupon the row shows, of either kind. */
    val model: Any? get() = singleCouponResponse ?: activityItemCouponResponse
}

/** The row's view type is its multiType. */
class CouponAcceptTypeDelegate : BaseMultiTypeDelegate<CouponAcceptUIModel>() {
    override fun getItemType(data: List<CouponAcceptUIModel>, position: Int) = data[position].multiType
}
