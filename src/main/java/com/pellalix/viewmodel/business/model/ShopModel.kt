/*
 * Holds one product record as nullable fields with defaults and maps it into shared UI models.
 * toCommonGoodsModel flattens it into a CommonGoodsModel, turning nulls into empty strings and
 * parsing text flags, while two getters build fresh coupon and seckill display models on every
 * read.
 */
package com.pellalix.viewmodel.business.model

import app.util2.isPositiveDouble
import app.util2.isPositiveAlt

/**
 * Every field is nullable with a default, so a record missing any field still constructs; flags
 * and counts arrive as text and are parsed only when mapped.
 */
data class ShopModel(
    val activityId: String? = "",
    val artNo: String? = "" ,
    val backgroundurl: String? = "" ,
    val brandLogo: String? = "" ,
    val brandName: String? = "" ,
    val colorList: ColorList? = ColorList(),
    val colorSize: String? = "" ,
    val commissionAmount: String? = "" ,
    val doubleCommissionAmount: String? = "" ,
    val commissionPriceOrg: String? = "" ,
    val detailList: List<DetailModel>? = listOf(),
    val detailListNew: List<DetailModel>? = listOf(),
    val discount: String? = "" ,
    val discountRatio: String? = "" ,
    val endTime: String? = "",
    val goodsName: String? = "",
    val goodsOrgiinPrice: String? = "",
    val goodsPrice: String? = "",
    val imageUrl: String? = "" ,
    val imageUrlArray: List<String>? = emptyList(),
    val imgMaterial: String? = "",
    val isDouble: String? = "0",
    val isHaitao: String? = "0",
    val isPreSale: String? = "0",
    val lowDiscountRatio: String? = "",
    val markedPrice: String? = "",
    val materialQuality: String? = "",
    val name: String? = "",
    val price: String? = "",
    val priceOrg: Any? = Any(),
    val productId: String? = "",
    val productNum: Int? = 0,
    val shareTitle: String? = "",
    val sizeList: List<SizeModel>? = listOf(),
    val startTime: String? = "",
    val status: Int? = 0 ,
    val totalSurplusNum: String? = "" ,
    val seckillInfo: SecKillInfoModel? = null,
    val canPlus: String? = "0",
    val savePrice: String? = "",
    val shareColor: String? = "",
    val shareSize: String? = "",
    val shareProductName: String? = "",
    val platformMerchantsId: String? = "",
    val couponAfterPrice: String? = "",
    val singleCouponAmount: String? = "",
    ) {

    fun toCommonGoodsModel(): CommonGoodsModel {
        // Flags are true only when the text parses to 1, so "1" gives true while "2" or "" give
        // false; stock "3" gives true, while null or non-numeric text counts as 0; the image is
        // the first comma-separated entry, so "a.jpg,b.jpg" gives "a.jpg"; a null discount still
        // yields the suffix alone.
        return CommonGoodsModel(
            activityId = activityId ?: "",
            goodsId = productId ?: "",
            goodsImg = imageUrl?.split(",")?.firstOrNull() ?: "",
            goodsPrice = goodsPrice ?: "",
            goodsOriginPrice = goodsOrgiinPrice ?: "",
            goodsName = goodsName ?: "",
            commission = commissionAmount ?: "",
            doubleCommission = doubleCommissionAmount ?: "",
            material = materialQuality ?: "",
            isDouble = isDouble?.toIntOrNull() == 1,
            isHaitao = isHaitao?.toIntOrNull() == 1,
            hasStock = (totalSurplusNum?.toIntOrNull() ?: 0) > 0,
            discount = "${discount ?: ""}"+'折',
            platformMerchantsNO = platformMerchantsId ?: "",
            isCanPlus = canPlus.isPositiveAlt(),
            itemModel = this,
        )
    }

    val itemDiscountModel: ItemDiscountModel
        get() {
            // A null coupon amount becomes an empty string before the suffix, and couponAfterPrice
            // is passed on as-is, possibly null.
            return ItemDiscountModel(
                singleCouponAmount.isPositiveDouble(),
                "${singleCouponAmount?:""}元券",
                couponAfterPrice,
            )
        }

    val selKillModel: ItemSelKillUIModel
        get() {
            // Stock "0" gives isSelKill true but hasStock false, since isSelKill checks only that
            // stock is present; a missing count or discount shows "--".
            return ItemSelKillUIModel(
                isSelKill =seckillInfo?.stock!=null,
                hasStock =(seckillInfo?.stock?.toIntOrNull()?:0)>0,
                topLeftText = "限量\n${seckillInfo?.productNum?:"--"}件",
                bottomText ="限时直降\u00a5${seckillInfo?.discount?:"--"}",
            )
        }
}
