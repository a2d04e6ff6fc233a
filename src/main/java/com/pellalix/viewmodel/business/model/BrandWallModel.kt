package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 品牌墙
 */
@Parcelize
data class BrandWallModel(
    val activityAggregateId: String? = null,
    val activityId: String? = null,
    val activityType: String? = null,
    val aggregate: String? = null,
    val aggregateList: List<BrandWallAggregate>? = null,
    val brandId: String? = null,
    val brandName: String? = null,
    val categoryName: String? = null,
    val couponInfo: BrandWallCouponInfo? = null,
    val endTime: String? = null,
    val hotSale: String? = null,
    val isDouble: String? = null,
    val isPreSale: String? = null,
    val isRecommend: String? = null,
    val logoUrl: String? = null,
    val merchantBrandId: String? = null,
    val name: String? = null,
    val productNum: String? = null,
    val startTime: String? = null,
    val subTitle: String? = null,
    val tagList: List<String>? = null,
    val todayNew: String? = null,//是否今日新品
    val segmentTitle: String? = null,
    val isExcluded: String? = null,//渠道品牌排除标签
    val brandTag: BrandTagModel? = null,
    var isShowLongAgo: Boolean = false,//是否是不限时间显示
    var unfold: Boolean = false, //是否折叠，默认false
    var isVp: String? = "", //是否vp品牌
    var isHaitao: String? = "", //是否直采品牌
    var isShouFa: String? = "", //是否shou发品牌
    val marketingTag: String? = ""
) : Parcelable
