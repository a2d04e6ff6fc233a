/*
 * Parcelable label for one coupon-type button; @Keep stops shrinkers from removing it.
 */
package com.pellalix.usercenter.coupon.adapter

import android.annotation.SuppressLint
import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Keep
@SuppressLint("ParcelCreator")
@Parcelize
data class CouponTypeUIModel(
        val text: String
) : Parcelable
