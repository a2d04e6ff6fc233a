/*
 * Describes one SKU entry: identifiers, prices kept as strings, stock, presale dates and coupon
 * details. Defaults such as "" or "0" apply only when an argument is omitted; an explicit null
 * stays null. Parcelize generates the Parcelable code, so instances can be passed between Android
 * components.
 */
package com.pellalix.viewmodel.business.model

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.android.parcel.Parcelize

/**
 * The lint suppression covers the CREATOR that Parcelize generates. isSelect is the only var, so
 * selection can change after construction, and it is parcelled along with the other properties.
 */
@SuppressLint("ParcelCreator")
@Keep
@Parcelize
data class SkuResponse(
    val activityId: String? = "",   //活动id
    val activityType: String? = "",     //活动类型
    val artNo: String? = "",         //货号
    val boNo: String? = "",     //款号
    val buyNum: String? = "",   //购买件数
    val cartId: String? = "",  //购物车id
    val color: String? = "",    //颜色
    val commissionAmount: Double? = 0.0,    //佣金
    val freightInsurance: List<String>? = emptyList(), //保险列表
    val imageThumUrl: String? = "",  //图片
    val isAdvance: String? = "",    //是否预售商品
    val isHaitao: String? = "",  //是否海淘
    val name: String? = "",   //名称
    val newPrice: String? = "", //新人价格
    val preEndTime: String? = "",  //定金支付截止日期
    val preStartTime: String? = "",   //定金支付起始日期
    val price: String? = "0",     //价格
    val productAttrValues: String? = "",  //规格
    val productId: String? = "",  //产品id
    val productSkuId: String? = "",  //商品sku
    val realPrice: String? = "0",    //实际产品价格
    val singleCoupon: SCSingleCouponResponse? = SCSingleCouponResponse(),   //优惠券详细
    val singleCouponPrice: String? = "0",   //优惠券价格
    val singleDiscount: String? = "0",   //单品折扣
    val startTime: String? = "",   //上架时间
    val surplusNum: String? = "0",  //剩余件数
    var isSelect: Boolean = false
) : Parcelable
