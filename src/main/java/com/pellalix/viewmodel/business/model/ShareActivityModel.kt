/*
 * Holds the data shared from a standalone activity page: brand details, coupons, products, service
 * info, share text and images, and tags. Every property except tagName defaults to an empty
 * string, an empty list or null, so an instance can be built from a partial response. tagName has
 * no default and must always be passed. Status flags, prices, ratios and times are all kept as
 * strings, so callers compare text such as "1" rather than numbers.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and the CREATOR from the primary constructor's
 * properties. Any property added there must be a type Parcelize can write, which applies to the
 * element types of the lists too.
 */
@Parcelize
data class ShareActivityModel(//独立的活动页面分享的元素
    val activityStatus:String?="",//活动状态（0:活动未开始`;1:活动进行中`;2:活动已结束）
    val activityTitleDesc:String?="",//品牌活动页面的副标题
    val backgrounUrl:String?="",//活动页面的背景图
    val brandId:String?="",//品牌id（列表和品牌馆查询品牌接口返回该字段）
    val brandLogo:String?="",//品牌头像（列表和品牌馆查询品牌接口返回该字段）
    val brandName:String?="",//品牌名字
    val couponList:List<Coupon>?= emptyList(),
    val deliverInstructions:String?="",//活动说明（TP分享文案该字段为空）
    val description:String?="",//活动说明（TP分享文案该字段有信息）
    val endTime:String?="",//活动结束时间（列表和品牌馆查询品牌接口返回该字段）
    val fullReduceDesc:List<String>?= emptyList(),
    val fullReduceName:String?="",//特价活动描述（列表和品牌馆查询品牌接口返回该字段）如(低至2脚币)
    val introduce:String?="",//品牌介绍
    val isConferenceActivity:String?="",//是否是大会活动 0不是 1是（列表和品牌馆查询品牌接口返回该字段）大会活动才有活动页面
    val isDouble:String?="",//该字段仅为TP分享活动使用
    val isHaitao:String?="",//是否海淘 0不是 1是（列表和品牌馆查询品牌接口返回该字段）值为 1 就显示币折（活动折），值为0就显示脚币折（特价活动）
    val lowDiscountRatio:String?="",//币折折扣（列表和品牌馆查询品牌接口返回该字段）如果海淘为1，页面显示币折，币折折扣值lowDiscountRatio为0.7的时候，显示的是7脚币折
    val minPrice:String?="",//商品一口价最低价格
    val name:String?="",//品牌名字 (列表和品牌馆查询品牌接口返回该字段)
    val oneImageUrl:String?="",//地区分享活动图片
    val productList:List<Product>?= emptyList(),//分享的活动的商品列
    val productNum:String?="",//商品数量（列表和品牌馆查询品牌接口返回该字段）
    val service:Service?=null,//	推荐赋能分享的返回信息对象
    val shareBrandFourImageArr:List<String>?= emptyList(),//大会活动品牌页面分享的品牌LOGO图片，判断值不为null 直接使用
    val shareDesc:String?="",//地区分享活动和推荐赋能分分享的文案
    val marketingTag:String?="",//状态标识（1即将上线，2上线，3下线）（列表和品牌馆查询品牌接口返回该字段）
    val shareImgUrl:String?="",//地区分享活动和推荐赋能分享的缩略图
    val shareTitle:String?="",//地区分享活动和推荐赋能分分享的标题
    val startTime:String?="",//活动开始时间（列表和品牌馆查询品牌接口返回该字段）
    val sysCategoryTag:String?="",//品牌活动类型配置（1，生活功能，2.3C数码，3.母婴亲子，4.彩妆护肤，5.时尚鞋包，6.服饰内衣，7.营养保健，8.食品酒水，
                        // 9.大牌特卖，10.账号会员，20.酒店娱乐，21.机票机油，22.境外旅游，23.签证/保险，24，租车/代驾/加油，25租房/房贷，9998活动，9999明星）
                     //（列表和品牌馆查询品牌接口返回该字段）
    val tagName:List<TagName>

) :Parcelable
