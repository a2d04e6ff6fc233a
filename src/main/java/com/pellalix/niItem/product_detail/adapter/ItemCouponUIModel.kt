/*
 * Parcelable coupon row for ItemDetailCouponAdapter: the text to show, plus multiType, which
 * selects the row's layout.
 */
package com.pellalix.niItem.product_detail.adapter

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class ItemCouponUIModel(
    val text: String,
    val multiType: Int
) : Parcelable
