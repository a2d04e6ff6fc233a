package com.pellalix.viewmodel.business.model

/**
 * One page of the coupon center.
 */
data class CouponCenterModel(
    val couponList: List<CouponModel>? = listOf()
)

/**
 * A coupon of the coupon center. status: 1 received, 2 none left, 3 can be received; isUnfold is
 * the row's own fold state.
 */
data class CouponModel(
    val couponId: String = "",
    val brandNames: String? = "",
    val topTitle: String? = "",
    val amount: String? = "",
    val totalAmountRemark: String? = "",
    val dateTime: String? = "",
    val applyCount: String? = "",
    val status: Int = 0,
    var isUnfold: Boolean = false
)
