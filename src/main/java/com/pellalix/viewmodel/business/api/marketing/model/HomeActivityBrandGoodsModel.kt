package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable
import android.text.SpannableStringBuilder
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.RawValue

/**
 * 首页品牌商品Model
 */
@Keep
@Parcelize
data class HomeActivityBrandGoodsModel(
    val productId: String,
    val imageUrl: String,// 主图
    val commission: String,
    val doublePrice: String,
    val originPrice: String,
    val price: String,
    var priceSpannable: @RawValue SpannableStringBuilder = SpannableStringBuilder()
): Parcelable
