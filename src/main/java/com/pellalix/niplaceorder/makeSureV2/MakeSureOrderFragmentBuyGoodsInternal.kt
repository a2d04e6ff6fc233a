/*
 * Builds and submits the buy-goods request for the order confirmation screen. Inside
 * subscribeLoading it collects the chosen coupons, the activity ids from the insurance group list
 * and the per-activity marks from whiteBoard. It flattens the confirm info's goods into BuySkuInfo
 * rows, may record a transport flag in UserSessionManager, and then calls OrderApi.buyGoods. A
 * successful response with an order id stores values on the fragment and hands off to
 * triggerPaySelector; any other outcome ends with a toast.
 */
package com.pellalix.niplaceorder.makeSureV2

import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.AvailableCoupon
import com.pellalix.viewmodel.business.model.BuyGoodsResponse
import com.pellalix.viewmodel.business.model.BuySkuInfo
import com.pellalix.viewmodel.business.model.MarkInfo
import app.api.OrderApi
import app.session.UserSessionManager

internal suspend fun MakeSureOrderFragment.buyGoodsBody(addressId: String, userInfoId: String) =
    subscribeLoading {
        val isPayOrder = isPayOrderOf.toString()
        // One AvailableCoupon per coupon group; a missing instance id or coupon id becomes an
        // empty string.
        val avaliableCoupon =
            viewModelOf().getGroupSelectInstanceIdMap().values.toList().map {
                AvailableCoupon(
                    it.couponGroupId,
                    it.selected.couponInstanceId ?: "",
                    it.selected.couponId ?: ""
                )
            }
        // Kept as a set for the per-group contains check below; null activity ids map to an empty
        // string.
        val selectedOrderGroup = viewModelOf().getInsuranceGroupList().map { it.activityId ?: "" }.toHashSet()
        val confirmMarks =
            this.whiteBoard?.getParcelableArrayList<MarkInfo>("CART_CONFIRM_MARK")
                ?: arrayListOf()
        // If two marks share an activityId, the later one overwrites the earlier one.
        val marks = HashMap<String, String>().apply { confirmMarks.forEach { put(it.activityId, it.mark) } }
        val skuInfos =
            viewModelOf().getConfirmInfo()?.goodList?.flatMap { confirm ->
                if (confirm.groupList.isNullOrEmpty()) {
                    emptyList<BuySkuInfo>()
                } else {
                    // groupList is non-empty in this branch, so reduce always has at least one
                    // element; it concatenates the groups' rows, and groups without skus add
                    // nothing.
                    confirm.groupList!!.map { orderGroup ->
                        if (orderGroup.skuList.isNullOrEmpty()) {
                            emptyList<BuySkuInfo>()
                        } else {
                            val extMark = marks[orderGroup.activityId ?: ""] ?: ""
                            // The value is "1" when the group shows insurance and either the
                            // brand's isBuyFreightInsurance is "0" or the group's activity id is
                            // in selectedOrderGroup. For example, isShowFreightInsurance "1",
                            // isBuyFreightInsurance "1" and an unselected id give "0".
                            val freightInsurance =
                                if (orderGroup.isShowFreightInsurance == "1") {
                                    if (orderGroup.freightInsuranceBrand?.isBuyFreightInsurance == "0") "1"
                                    else {
                                        if (selectedOrderGroup.contains(orderGroup.activityId ?: "")) "1"
                                        else "0"
                                    }
                                } else "0"
                            val freightInsuranceFrom =
                                if (orderGroup.freightInsuranceForm.isNullOrEmpty()) ""
                                else orderGroup.freightInsuranceForm!!
                            val orderGroupKey = orderGroup.orderGroupKey ?: ""
                            val freightInsuranceFee = orderGroup.freightInsuranceFee ?: ""
                            // Every sku in a group shares the group's mark, insurance flag, key,
                            // form and fee; a missing buyNum defaults to "1".
                            orderGroup.skuList!!.map { buy ->
                                BuySkuInfo(
                                    buy.activityId ?: "",
                                    buy.addPrice ?: "",
                                    buy.buyNum ?: "1",
                                    freightInsurance,
                                    buy.productSkuId ?: "",
                                    extMark,
                                    orderGroupKey,
                                    freightInsuranceFrom,
                                    freightInsuranceFee
                                )
                            }
                        }
                    }.reduce { acc, buyGoodsRequestInfo -> acc + buyGoodsRequestInfo }
                }
            } ?: arrayListOf()
        // Also true when skuInfos is empty.
        val insuranceIsAllZero = skuInfos.all { it.freightInsurance == "0" }
        // A fee that is null or not numeric counts as 0, and a null goods list counts as all zero.
        val freightIsAllZero =
            viewModelOf().getConfirmInfo()?.goodList?.all { confirm ->
                (confirm.groupList ?: arrayListOf()).all { orderGroup ->
                    (orderGroup.freightInsuranceFee?.toFloatOrNull() ?: 0f) == 0f
                }
            } ?: true
        val freightFuck = insuranceIsAllZero && freightIsAllZero
        // The flag is written only when some sku has insurance or some group has a nonzero fee; it
        // is then true exactly when at least one sku has freightInsurance "1".
        if (!freightFuck) {
            UserSessionManager.setTransportSelected(!insuranceIsAllZero)
        }
        LogUtil.instance.logMessage(
            "buyGoodsInternal: skuInfos: $skuInfos \n addressId: $addressId \n isFromCart: $isPayOrder \n userInfoId: $userInfoId \n avaliableCoupon: $avaliableCoupon \n campaign: ${viewModelOf().getCampaign2()} \n  "
        )
        val result =
            OrderApi.buyGoods(
                skuInfos,
                addressId,
                isPayOrder,
                userInfoId,
                avaliableCoupon,
                viewModelOf().getCampaign2(),
                seckillId,
                viewModelOf().getConfirmInfo()?.singleCoupon ?: ""
            )
        if (result.isSuccess) {
            if (result.result != null) {
                val orderId = (result.result as BuyGoodsResponse).orderId
                if (orderId.isNullOrEmpty()) {
                    ToastUtil.instance.show("生成订单失败")
                } else {
                    // The order id goes into addressId and paymentAmount (empty if null) into
                    // payMethod before triggerPaySelector runs.
                    this.addressId = orderId.toString()
                    payMethod = (result.result as BuyGoodsResponse).paymentAmount ?: ""
                    triggerPaySelector()
                }
            } else {
                ToastUtil.instance.show("生成订单失败")
            }
        } else {
            // On a failed call the error is logged and the server's message is shown as a toast.
            LogUtil.instance.logObject(result.error)
            ToastUtil.instance.show(result.msg)
        }
    }
