/*
 * Turns a parcelable brand-activity record, whose fields are nullable strings and lists that all
 * have defaults, into a VMBrandActivity for display through toVMBrandActivity. The mapping
 * replaces nulls with "" or 0, picks a card style, copies the products into goods, and builds an
 * ordered tag list. The isIndex flag decides whether tags are text (first argument 0) or drawable
 * resources (first argument 1). The mapping only reads the record and changes none of its fields.
 */
package com.pellalix.viewmodel.business.model

import android.os.Parcelable
import app.util2.check
import app.util2.isOne
import app.util2.isOneAlt
import app.util2.isOneFifth
import app.util2.isOneFourth
import app.util2.isOneThird
import app.util2.toOne
import com.pellalix.viewmodel.R
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BrandActivityModel(
    val activityBackgrounUrl: String? = "",
    val activityId: String? = "",
    val activityIsRecommend: String? = "",
    val activityType: String? = "",
    val brandLogoUrl: String? = "",
    val brandName: String? = "",
    val brandTag: List<BrandTagModel>? = listOf(),
    val couponInfo: CouponInfoModel? = CouponInfoModel(),
    val endTime: String? = "",
    val hotSale: String? = "",
    val isDouble: String? = "",
    val isHaitao: String? =  "",
    val lowDiscountRatio: String? = "",
    val merchantBrandId: String? = "",
    val productList: List<ProductModel>? = listOf(),
    val productNum: String? = "",
    val shareBrandFourImageArr: List<String>? = listOf(),
    val shareDesc: String? = "",
    val shareImgUrl: String? = "",
    val shareTitle: String? = "",
    val startTime: String? = "",
    val tagList: List<TagModel>? = listOf(),
    var brandId: String? = "",
    var isShowExcluded: String? = "0",
    var isExcluded: String? = "0",
    var isShouFa: String? = "0",
    var isVp: String? = "0",
    var showMarking: String? = "0",
    var marking: VMMarking? = null,
    val isPre: String? = "",
    val marketingTag: String? = "",
) : Parcelable {

    /**
     * Passing isIndex as true gives text tags and leaves out the shouFa tag. The default, false,
     * gives drawable tags.
     */
    fun toVMBrandActivity(isIndex:Boolean=false):VMBrandActivity{
        return VMBrandActivity().also {

            it.activityId = activityId ?: ""
            it.brandLog = brandLogoUrl ?: ""
            it.brandName = brandName ?: ""
            couponInfo?.run {
                // The coupon text is set only when both parts are non-empty. For example,
                // fullAmount "100" and amount "20" give "100减20"; otherwise the view model keeps
                // its own default.
                if (!fullAmount.isNullOrEmpty() && !amount.isNullOrEmpty()) it.coupon = "${fullAmount}减${amount}"
            }

            when{
                //活动魔板类型（1-推荐腰部卡片，2-热销腰部卡片，3-双享卡片）
                isDouble.isOne() -> {
                    // Branches are tried in order and the first match wins, so a double-share
                    // activity gets style 3 even if it is also recommended or hot-selling. If no
                    // branch matches, brandStyle is left unchanged.
                    it.brandStyle = 3
                }

                activityIsRecommend.isOneAlt()-> {
                    it.brandStyle = 1
                }

                hotSale.check() -> {
                    it.brandStyle = 2
                }
            }

            it.goodsList= mutableListOf<VMBrandGoods>().also { list->
                val brandActivityId = activityId ?: ""
                // Each goods item gets the parent activity id, and null product fields become "".
                productList?.forEach { goods->
                    list.add(VMBrandGoods(
                        brandActivityId,
                        goods.goodsId ?: "",
                        goods.goodsimg ?: "",
                        goods.price ?: "",
                        goods.goodsOriginPirce ?: "",
                        goods.commissionAmount ?: "",
                        goods.doubleCommissionAmount ?: "",
                        goods.isDouble.isOne(),//是否是双享商品
                        goods.savePrice ?: ""
                    ))
                }
            }

            // The tag order is fixed: vp, shouFa, haitao, marking, brand tags, free tags, and the
            // product count last.
            it.tagList= mutableListOf<VMActivityTag>().also { list->

                //唯品专供
                if(isVp.isOneFifth()) if(isIndex) list.add(VMActivityTag(0,"唯品")) else list.add(VMActivityTag(1,R.drawable.icon_activity_wpzg))
                if (isShouFa.isOneThird()&&!isIndex) list.add(VMActivityTag(1,R.drawable.icon_activity_sf))

                if(isHaitao.toOne()) if(isIndex) list.add(VMActivityTag(0,"国际")) else list.add(VMActivityTag(1,R.drawable.icon_activity_gj))
                // A null or non-numeric marking type parses to -1, which matches no branch and
                // adds no tag. Types 2 and 3 produce the same tag.
                if (showMarking.isOneFourth()) {
                    (marking?.type?.toIntOrNull() ?: -1).let {
                        when (it) {
                            1 ->
                                if (isIndex) {
                                    list.add(VMActivityTag(0,"不打烊"))
                                } else {
                                    list.add(VMActivityTag(1,R.drawable.icon_activity_bdy))
                                }

                            2, 3 -> {
                                if (isIndex) {
                                    list.add(VMActivityTag(0,"预售"))
                                } else {
                                    list.add(VMActivityTag(1,R.drawable.icon_activity_ys))
                                }
                            }
                        }
                    }
                }

                // Brand tags whose type is null or not "4", "5" or "6" add nothing.
                brandTag?.forEach {
                    it.type?.let { type->
                        when(type) {
                            "4" -> list.add(VMActivityTag(0,"国际大牌"))
                            "5" -> list.add(VMActivityTag(0,"专柜大牌"))
                            "6" -> list.add(VMActivityTag(0,"线上大牌"))
                        }
                    }

                }
                tagList?.forEach {
                    // A null tagName is shown as "--".
                    list.add(VMActivityTag(0,it.tagName ?: "--"))
                }

                // The count tag is always added. For example, productNum "12" gives "12款", and
                // null gives "-款".
                list.add(VMActivityTag(0,"${(productNum ?: "-")}款"))
            }
            // A null or non-numeric timestamp becomes 0. The same rule applies to endTime.
            it.startTime= startTime?.toLongOrNull() ?:0
            it.endTime= endTime?.toLongOrNull() ?:0
            it.activityType=activityType ?: ""
            it.brandId = brandId ?: ""
            // The excluded, vp and shouFa flags are parsed to ints, and an unparsable value
            // becomes 0.
            it.showExcluded =  isShowExcluded?.toIntOrNull() ?: 0
            it.excluded = isExcluded?.toIntOrNull() ?: 0

            // Unlike the other flags, showMarking is passed through as a nullable string without
            // parsing.
            it.showMarking = showMarking

            it.marking = marking
            it.vp = isVp?.toIntOrNull() ?: 0
            it.shouFa = isShouFa?.toIntOrNull() ?: 0

            it.marketingTag=marketingTag.orEmpty()
        }

    }

}
