package com.pellalix.viewmodel.business.api.marketing.model

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

/**
 * 爆款返佣模型
 */
@Keep
@Parcelize
data class HomeBurstGoodsModel(
    /** 	活动id */ val activityId: String,
    /** 	商品id */ val productId: String,
    /** 	商品标题 */ val title: String,
    /** 	商品副标题 */ val subTitle: String,
    /** 	每日限量 */ val saleDes: String,
    /** 	原价 */ val originPrice: String,
    /** 	爆款价 */ val price: String,
    /** 	折扣 */ val discount: String,
    /** 	主图地址 */ val imageUrl: String,
    /** 	佣金 */ val commission: String,
    /** 	支持双佣金模式时 双佣金的高佣金 */ val doubleCommission: String,
    /** 活动倒计时 */ val countdown: Long,
    /** 	商品详情路由 */ val route: String,
    /** 	商品属性tag(左上角) */ val ptags: List<RichTagModel>? = emptyList(),
    /** 	活动属性tag(右下角) */ val ttags: List<RichTagModel>? = emptyList(),
    /** 	标题渲染Builder */
    var titleStringBuilder: CharSequence,
    /** 	热卖价渲染Builder */
    var hotPriceStringBuilder: CharSequence,
    /** 	是否有货 */val hasStock: Boolean
) : Parcelable
