/*
 * Carries one size option's data as nullable strings, and every field defaults to null.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading code, and only hasSubscribe can change after
 * construction.
 */
@Parcelize
data class SizeListItem(
    /** 规格对应的skuid */
    val productSkuId: String? = null,
    /** 规格名称 */
    val name: String? = null,
    /** 规格最大购买数  */
    val buyMaxNum: String? = null,
    /** 商品可售库存 */
    val surplusNum: String? = null,
    /** 倒计时 */
    val limitBuyStr: String? = null,
    /** 缩放动画 */
    val scaleIn: String? = null,
    /** 是否预约 */
    var hasSubscribe: String? = null
) : Parcelable
