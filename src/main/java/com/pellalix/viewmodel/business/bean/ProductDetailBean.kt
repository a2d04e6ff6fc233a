package com.pellalix.viewmodel.business.bean

import android.os.Parcelable
import com.pellalix.viewmodel.business.model.BrandRecommendItem
import com.pellalix.viewmodel.business.model.ColorList
import com.pellalix.viewmodel.business.model.CouponInfo
import com.pellalix.viewmodel.business.model.DetailListItem
import com.pellalix.viewmodel.business.model.NewDetailListItem
import com.pellalix.viewmodel.business.model.ServiceTag
import com.pellalix.viewmodel.business.model.SizeListItem
import com.pellalix.viewmodel.business.model.ThirdDetail
import kotlinx.android.parcel.Parcelize

/** *商品详情数据返回bean */
@Parcelize
data class ProductDetailBean(
    /** *材料质量 */
    val materialQuality: String? = null,
    /** *商品原价 */
    val priceOrg: String? = null,
    /** *三方描述 */
    val thirdDescription: List<DetailListItem>? = null,
    /** *满减名称 */
    val fullReduceName: String? = null,
    /** *满减描述 */
    val fullReduceDesc: List<String>? = null,
    /** *商品编号 */
    val artNo: String? = null,
    /** *商品名称 */
    val productName: String? = null,
    /** *是否预告 */
    val isForeshow: String? = null,
    /** *提货省 */
    val province: String? = null,
    /** *价格 */
    val price: String? = null,
    /** *颜色加尺码 */
    val colorSize: String? = null,
    /** *服务标识 */
    val serviceTag: ServiceTag? = null,
    /** *品牌 logo */
    val hotBrandLogo: String? = null,
    /** *活动商品 id */
    val activityProductId: String? = null,
    /** *品牌商品推荐 */
    val brandRecommend: List<BrandRecommendItem>? = null,
    /** *分享用商品名称 */
    val shareProductName: String? = null,
    /** *市场价 */
    val markedPrice: String? = null,
    val commissionPriceOrg: String? = null,
    /** *折扣比例 */
    val discountRatio: String? = null,
    /** *品牌名称 */
    val brandName: String? = null,
    /** *商品 id */
    val productId: String? = null,
    val doubleCommissionAmount: String? = null,
    /** *视频描述 */
    val videoMaterial: String? = null,
    /** *品牌 logo */
    val logoUrl: String? = null,
    /** *颜色尺码列表 */
    val colorList: ColorList? = null,
    /** *商品名称 */
    val name: String? = null,
    /** *详情列表 */
    val detailList: List<DetailListItem>? = null,
    /** *三方商品信息 */
    val thirdDescriptionV2: List<ThirdDetail>? = null,
    val commissionAmount: String? = null,
    /** *是否是双佣商品 */
    val isDouble: String? = null,
    /** *商品图片素材 */
    val imgMaterial: String? = null,
    /** *提货市 */
    val city: String? = null,
    /** *尺寸列表 */
    val sizeList: List<SizeListItem>? = null,
    /** *商品描述 */
    val description: String? = null,
    /** *是否七日无理由退货商品 */
    val isSevenDay: String? = null,
    /** *活动商品状态 */
    val activityProductStatus: String? = null,
    /** *商品图片数组 */
    val imageUrlArray: List<String>? = null,
    /** *商品主图url */
    val imageUrl: String? = "",
    /** *商品素材描述 */
    val materialDescriptionV2: String? = null,
    val isWph: String? = null,
    /** *当前活动名称 */
    val activityTitleDesc: String? = null,
    /** *开始时间 */
    val startTime: String? = null,
    /** *剩余总数 */
    val totalSurplusNum: String? = null,
    /** *商品是否是预售 */
    val isPreSale: String? = null,
    /** *商品状态 */
    val saleStatus: String? = null,
    /** *商品数量 */
    val productNum: String? = null,
    /** *发货说明 */
    val deliverInstructions: String? = null,
    /** *商品素材描述 */
    val materialDescription: String? = null,
    /** *低折扣比例 */
    val lowDiscountRatio: String? = null,
    /** *是否是海淘商品 */
    val isHaitao: String? = null,
    /** *视频宣传图 */
    val videoImageUrl: String? = null,
    /** *新详情列表 */
    val newDetailList: List<NewDetailListItem>? = null,
    /** *分享标题 */
    val shareTitle: String? = null,
    /** *预约售卖结束时间 */
    val preEndTime: String? = null,
    /** *品牌名称 */
    val hotBrandName: String? = null,
    /** *结束时间 */
    val endTime: String? = null,
    /** *优惠券信息 */
    val couponList: List<CouponInfo>? = emptyList(),
) : Parcelable
