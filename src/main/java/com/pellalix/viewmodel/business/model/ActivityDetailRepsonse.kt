package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActivityDetailRepsonse(
    val activityStatus: String?   =  "",//活动状态 1进行中 2未开始
    val activityTitleDesc: String?   =  "",//活动属性
    val backgrounUrl: String?   =  "",//活动背景
    val brandId: String?   =  "",//品牌id
    val brandLogo: String?   =  "",//logo图片url
    val brandName: String?   =  "",//品牌名称
    val couponList: List<CouponSimpleInfo>?   = emptyList(),//优惠券列表
    val deliverInstructions: String?   =  "",//发货说明
    val description: String?   =  "",//活动描述
    val endTime: String?   =  "",//结束时间
    val fullReduceDesc: List<String>?   = emptyList() ,//满减信息
    val newServiceTag: List<String>?   = emptyList() ,//新品服务标签
    val fullReduceName: String?   =  "",//满几件
    val introduce: String?   =  "",//活动介绍
    val isConferenceActivity: Int?   =  0,//0=非，1=是 是否是商务活动
    val isDouble: String?   =  "",//是否有双十一活动
    val isHaitao: String?   =  "",//是否是海淘活动
    val lowDiscountRatio: String?   =  "",//最低折扣
    val name: String?   =  "",
    val productNum: String?   =  "",
    val service: Service? =  null, //服务信息
    val shareDesc: String?   =  "",//分享描述
    val shareImgUrl: String?   =  "",//封面分享图片url
    val limitedWelfare : String?   =  "",//是否显示活动信息
    val shareTitle: String?   =  "",//分享标题
    val startTime: String?   =  "",//开始时间
    val sysCategoryTag: String?   =  "",
    val tagName: List<TagName>?   = emptyList(),//标签名字
    val welfareList: List<WelfareListModel>?   = emptyList(),//商品福利
    val merchantId: String?   =  "",//供应商id
    var showMarking: String?   = "0", //0老币，1新币
    var marking: VMMarking? = null, //新币的购买加权，限制加权，折扣
    val shareFullReduce: String?   = "",//优惠券叠加
    val isPre: String?   = "",//是否预售  = 1是预售，="0"不是预售活动
    val marketingTag: String?   = ""//营销tag ，1 ：品牌升级中 2：仓库盘点中 3：头程预报阶段
): Parcelable
