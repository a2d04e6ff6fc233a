package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GoodsInfo(
    val activityId: String? = "",//活动ID
    val artNo: String? = "",//商品货号
    val boNo: String? = "",
    val channelId: String? = "",
    val color: String? = "",//色相
    val commissionAmount: String? = "",//佣金金额，默认为空
    val commissionExt: String? = "",//佣金类型，默认为空
    val costPrice: String? = "",//成本价，默认为空
    val deliverInstructions: String? = "",//卖点
    val discountPrice: String? = "",//折扣价
    val discountRatio: String? = "",//折扣，默认为空
    val exSource: String? = "",//商品来源，默认为空
    val imageUrl: String? = "",//商品图片url
    val imgMaterial: String? = "",//主图标识
    val markedPrice: String? = "",//标准价
    val materialDescription: String? = "",//素材描述
    val materialQuality: String? = "",
    val price: String? = "",//当前商品价格
    val productId: String? = "",//宝贝id
    val productName: String? = "",//商品名称
    val recommend: String? = "",//种草语
    val saleNum: String?="",
    val sectionNo: String? = "",//SUP货号
    val skuAttrs: String? = "",//SKU描述，型号
    val skuIds: String? = "",
    val status: String? = "",//商品状态
    val stockNum: String? = "",//商品库存
    val thumbnailUrl: String? = "",//商品图片url
    val videoImageUrl: String? = "",//视频图片
    val videoMaterial: String? = ""//视频url
) : Parcelable
