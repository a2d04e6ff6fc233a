/*
 * Holds one product's detail data for the pages, carried between Android components as a
 * Parcelable, and derives three flags from it. Nearly every field is a nullable string, including
 * numbers and yes/no flags, so callers parse values at the point of use. The seckill check reads
 * seckill, isWph and the seckill's surplusNum. The add-on-purchase flag is the negation of the
 * seckill result, and the coupon flag reads hasSingleCoupon. The body properties re-expose these
 * three functions and add no logic of their own.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import app.util2.isOneFifth
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize builds the parcel code from the primary constructor properties only, so the derived
 * properties in the body are recomputed after unparceling. The var fields such as sizeList,
 * saleStatus and marking can be changed after construction, and the parcel carries whatever they
 * hold at write time. A model built with no arguments has mostly nulls, but canPlus is "1",
 * showMarking is "0", some strings are empty and couponList is an empty list.
 */
@Parcelize
data class ProductDetailModel(

    /**
     * 材质
     */
    val materialQuality: String? = null,

    /**
     * 原价
     */
    val priceOrg: String? = null,


    /**
     * 第三方服务列表
     */
    val thirdDescription: List<DetailListItem?>? = null,

    /**
     * 活动标题
     */
    val fullReduceName: String? = null,

    /**
     * 满减描述
     */
    val fullReduceDesc: List<String>? = null,

    //货号
    val artNo: String? = null,

    /**
     * 商品名称
     */
    val productName: String? = null,

    /**
     * 是否为预告商品
     */
    val isForeshow: String? = null,

    /**
     * 发货地址 省
     */
    val province: String? = null,

    /**
     * 价格
     */
    val price: String? = null,

    /**
     * 尺寸颜色
     */
    val colorSize: String? = null,

    /**
     * 服务标签
     */
    val serviceTag: ServiceTag? = null,

    val hotBrandLogo: String? = null,

    /**
     * 活动商品id
     */
    val activityProductId: String? = null,

    /**
     * 其他品牌，推荐购买
     */
    val brandRecommend: List<BrandRecommendItem>? = null,

    /**
     * 分享用的商品名称
     */
    val shareProductName: String? = null,

    /**
     * 划线价
     */
    val markedPrice: String? = null,

    /**
     * 推荐价格
     */
    val commissionPriceOrg: String? = null,

    /**
     * 打折折扣
     */
    val discountRatio: String? = null,

    val brandName: String? = null,

    val productId: String? = null,

    /**
     * 双倍推荐时的推荐返利
     */
    val doubleCommissionAmount: String? = null,

    //视频素材
    val videoMaterial: String? = null,

    /**
     * 品牌Logo
     */
    val logoUrl: String? = null,

    val colorList: ColorList? = null,

    val name: String? = null,

    val detailList: List<DetailListItem?>? = null,

    val thirdDescriptionV2: List<ThirdDetail?>? = null,

    /**
     * 返利
     */
    val commissionAmount: String? = null,

    /**
     * 是否为双倍推荐:1.是  0：否
     */
    val isDouble: String? = null,

    /**
     * 图片素材
     */
    val imgMaterial: String? = null,

    /**
     * 发货地址 市
     */
    val city: String? = null,

    /**
     * 尺码数据
     */
    var sizeList: List<SizeListItem>? = null,

    /**
     * 描述
     */
    val description: String? = null,

    /**
     * 是否支持七日无忧退货
     */
    val isSevenDay: String? = null,

    val activityProductStatus: String? = null,

    /**
     * 图片集合
     */
    val imageUrlArray: List<String>? = null,

    /**
     * 图片链接
     */
    val imageUrl: String? = "",


    /**
     * 商品描述
     */
    val materialDescriptionV2: String? = null,

    /**
     * 是否为唯品会
     */
    val isWph: String? = null,

    /**
     * 活动提示语
     */
    val activityTitleDesc: String? = null,


    val startTime: String? = null,

    /**
     * 剩余总数量
     */
    val totalSurplusNum: String? = null,

    /**
     * 是否预售
     */
    val isPreSale: String? = null,


    /**
     * 商品销售状态
     */
    var saleStatus: String? = null,


    /**
     * 商品库存
     */
    val productNum: String? = null,

    /**
     * 发货说明
     */
    val deliverInstructions: String? = null,

    /**
     * 商品描述
     */
    val materialDescription: String? = null,

    /**
     * 最低折扣
     */
    val lowDiscountRatio: String? = null,

    val isHaitao: String? = null,

    val videoImageUrl: String? = null,

    val newDetailList: List<NewDetailListItem>? = null,

    /**
     * 分享标题
     */
    val shareTitle: String? = null,

    /**
     * 预售结束时间
     */
    val preEndTime: String? = null,

    val hotBrandName: String? = null,

    /**
     * 结束时间
     */
    val endTime: String? = null,

    /**
     * 单品优惠券
     */
    val couponList: List<CouponSimpleInfo>? = emptyList(),

    /**
     * 节省金额
     */
    val savePrice: String? = "",

    /**
     * 分享用的尺码
     */
    val shareSize: String? = "",

    val shareColor: String? = "",

    val isPre: String? = "",

    /**
     * 限量福利
     */
    val limitedWelfare: String? = "",

    val seckill: SecKillModel? = null,

    //是否可以进行加价购 "1":可以，"0":不能
    val canPlus: String? = "1",

    //发货地址
    val deliverAddresses: List<String>? = emptyList(),

    val itemTagList: List<String>? = emptyList(),

    var showMarking: String? = "0",

    var marking: VMMarking? = null,

    /**
     * 平台id
     */
    var platformMerchantsId: String? = "",

    var features: ProductFeature? = null,

    /**
     * 预售
     */
    var productPre: String? = null,
    /**
     * 用户是否已获取单品券 1-已经获取
     */
    var hasSingleCoupon: String? = null,
    /**
     * 生效单品券价格
     */
    var singleCouponPrice: String? = null,

    /**
     * 营销标签
     */
    val marketingTag: String? = ""

) : Parcelable {

    /**
     * 判断是否参加秒杀
     */
    fun isSelKill(): Boolean {
        // This null check comes before the isWph test, so a product with isWph set but no seckill
        // object is still not a seckill. It also lets the last line read seckill.surplusNum
        // without a safe call.
        if (seckill == null) {
            return false
        }

        // 唯品会商品也算秒杀
        if (isWph.isOneFifth()) {
            // When isOneFifth accepts isWph, the product is a seckill whatever surplusNum
            // holds, even when it is zero or unparsable.
            return true
        }

        // The elvis binds tighter than the comparison, so this reads as (parsed surplusNum or 0) >
        // 0. A surplusNum of "3" gives true, while "0", "-1", "abc" or null give false.
        return seckill.surplusNum?.toIntOrNull() ?: 0 > 0
    }

    /**
     * 产品是否可加价购
     */
    fun isItemCanPlus(): Boolean = !isSelKill()

    /**
     * 判断是否用户优惠券
     */
    fun isItemDiscount(): Boolean = hasSingleCoupon?.toIntOrNull() ?: 0 == 1

    /** The three checks above, as the pages read them: properties. */
    val isSelKill: Boolean @JvmName("selKill") get() = isSelKill()
    // A Kotlin property named isX gets a JVM getter called isX(), which would clash with the
    // member functions of the same name. The JvmName annotations give these getters distinct names
    // so both forms compile.
    val isItemCanPlus: Boolean @JvmName("itemCanPlus") get() = isItemCanPlus()
    // Only a value that parses to exactly 1 counts. For example, "1" and "01" give true, while "
    // 1", "2" or null give false, because toIntOrNull rejects the space.
    val isItemDiscount: Boolean @JvmName("itemDiscount") get() = isItemDiscount()

}
