/*
 * Holds one activity entry as nullable strings plus an optional nested coupon. Prices and
 * discounts stay as text, so any arithmetic must parse them first.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every property defaults to null, so a partial payload still constructs. The generated Parcel
 * code needs the coupon type to be Parcelable too.
 */
@Parcelize
data class IndexDoubleCommissionActivityListModel(
        val activityId: String? = null,
        val activityName: String? = null,
        val brandLogo: String? = null,
        val brandName: String? = null,
        val categoryId: String? = null,
        val categoryName: String? = null,
        val coupon: IndexDoubleCommissionCouponModel? = null,
        val highDiscount: String? = null,
        val lowDiscount: String? = null,
        val lowPrice: String? = null,
        val merchantBrandId: String? = null,
        val posterUrl: String? = null,
        val title: String? = null
) : Parcelable
