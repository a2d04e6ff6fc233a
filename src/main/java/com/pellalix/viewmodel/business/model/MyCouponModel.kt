/*
 * Describes one coupon row for a list: amounts and validity dates kept as strings, mutable row
 * type, header and status fields, and two captions derived from them.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * multiType has no default, so the constructor requires it; section header rows leave multiHead empty.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
class MyCouponModel(
    val amount: String? = "",
    val brandName: String? = "",
    val couponGroupId: String? = "",
    val couponId: String? = "",
    val effectiveEndTime: String? = "",
    val effectiveStartTime: String? = "",
    val fullAmount: String? = "",
    val topTitle: String? = "",
    val useOrderLimitNum: String? = "",
    val useProductLimitNum: String? = "",
    var multiType: Int,
    var multiHead: String = "",
    var multiStatus: Int = 0,
) : Parcelable {
    /**
     * Rebuilt on each read, so start "S" and end "E" give "有效期 S-E", and a null date prints as
     * "null".
     */
    val dateTime: String get() {
        return "有效期 $effectiveStartTime-$effectiveEndTime"
    }

    /**
     * For fullAmount "100" this yields "满100可用".
     */
    val totalAmountRemark: String get() {
        return "满$fullAmount" + "可用"
    }
}
