/*
 * Holds one hot-product entry as a Parcelable data class, so it can travel between Android
 * components in a Bundle or Intent.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field is nullable with an empty default; prices, counts and flags stay strings, so callers
 * parse and null-check them.
 */
@Parcelize
data class HotProductListV100Model (
        val activityId: String? = "",   // ID
        val activityStartTime: String? = "",//倒计时时间戳
        val boNo: String? = "",//boNo
        val commissionPrice: String? = "",//佣金
        val discount: String? = "",//折扣
        val discountPrice: String? = "",//折扣价格
        val doubleCommissionAmount: String? = "",//跨品类双佣佣金额度
        val imageUrl: List<String>? = emptyList(),//商品图片链接
        val isDouble: String? = "", //是否支持跨品类双佣金
        val markedPrice: String? = "",//市场价
        val name: String? = "",//商品名字
        val outActId: String? = "",//当前正在进行的活动
        val price: String? = "",//商品价格
        val productId: String? = "",//商品ID
        val saleNum: String? = "",//销量
        val subtitle: String? = ""//副标题
) : Parcelable
