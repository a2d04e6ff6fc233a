/*
 * Builds the buy-goods order request from the confirm-order fragment's state and submits it.
 * Coupons, free-transport groups and per-activity marks are read from the fragment's whiteBoard,
 * and goods come from getConfirmGoodsInfo. The nested walk turns every sku of every group into one
 * BuySkuInfo carrying its group's mark, key and insurance values. A transport flag is then stored
 * in UserSessionManager, and OrderApi.buyGoods is called. On success the fragment receives the
 * order id and payment amount and then triggerMakeOrder runs; on failure the user sees a toast.
 */
package com.pellalix.niplaceorder.make_sure_order

import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.AvailableCoupon
import com.pellalix.viewmodel.business.model.BuyGoodsResponse
import com.pellalix.viewmodel.business.model.BuySkuInfo
import com.pellalix.viewmodel.business.model.ConfirmGood
import com.pellalix.viewmodel.business.model.ConfirmGoodsGroup
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoResponse
import com.pellalix.viewmodel.business.model.MarkInfo
import com.pellalix.viewmodel.business.model.ProductSku
import com.pellalix.viewmodel.business.model.SelectedCoupon
import app.api.OrderApi
import app.session.UserSessionManager

class BuyGoodsRequest(private val fragment: MakeSureOrderFragment,
                      private val addressId: String,
                      private val userInfoId: String) {

    suspend operator fun invoke() {
        // The boolean from isPayOrderOf is sent as its string form in the isFromCart parameter.
        val isFromCart = fragment.isPayOrderOf().toString()

        // A null whiteBoard or a missing key gives an empty list, and a null coupon instance or
        // coupon id is sent as an empty string.
        val selectedCoupons =
                fragment.whiteBoard?.getParcelableArrayList<SelectedCoupon>("CART_CONFIRM_COUPON") ?: arrayListOf()
        val avaliableCoupon = selectedCoupons.map {
            AvailableCoupon(it.couponGroupId, it.selected.couponInstanceId ?: "",
                    it.selected.couponId ?: "")
        }

        val freeTrans =
                fragment.whiteBoard?.getParcelableArrayList<ConfirmGoodsGroup>("CART_CONFIRM_FREE_TRANS") ?: arrayListOf()
        val activityIds = HashSet<String>()
        // A null activityId is stored as "", so any group whose activityId is also null will match
        // it at the contains check below.
        activityIds.addAll(freeTrans.asSequence().map { it.activityId ?: "" })

        val marks = fragment.whiteBoard?.getParcelableArrayList<MarkInfo>("CART_CONFIRM_MARK") ?: arrayListOf()
        val map = HashMap<String, String>()
        // If two marks share an activityId, the later one overwrites the earlier.
        for (markInfo in marks) {
            map[markInfo.activityId] = markInfo.mark
        }

        // Null goods, group or sku lists are skipped, so skuInfos can end up empty.
        val skuInfos = ArrayList<BuySkuInfo>()
        fragment.getConfirmGoodsInfo()?.also { confirmInfo: ConfirmGoodsInfoResponse ->
            confirmInfo.goodList?.also { goods: List<ConfirmGood> ->
                goods.forEach { good: ConfirmGood ->
                    good.groupList?.also { groups: List<ConfirmGoodsGroup> ->
                        groups.forEach { group: ConfirmGoodsGroup ->
                            group.skuList?.also { skus: List<ProductSku> ->
                                val groupActivityId = group.activityId ?: ""
                                val groupMark = map[groupActivityId] ?: ""
                                // Insurance is bought when the brand forces it or the group was picked for it
                                val isShowInsurance = if ("1" == group.isShowFreightInsurance) {
                                    // Example: if the group shows insurance ("1") and the brand's
                                    // isBuyFreightInsurance is "0", the result is "1"; if that
                                    // value is anything else, the result is "1" only when the
                                    // group's activityId is in the free-transport set, otherwise
                                    // "0".
                                    when (group.freightInsuranceBrand?.isBuyFreightInsurance) {
                                        "0" -> "1"
                                        else -> {
                                            if (activityIds.contains(group.activityId ?: "")) "1" else "0"
                                        }
                                    }
                                } else {
                                    "0"
                                }
                                val insuranceForm = group.freightInsuranceForm ?: ""
                                val groupKey = group.orderGroupKey ?: ""
                                val insuranceFee = group.freightInsuranceFee ?: ""
                                // Every sku in a group shares that group's mark, key, form, fee
                                // and insurance choice, and a missing buyNum defaults to "1".
                                skus.forEach { sku: ProductSku ->
                                    skuInfos.add(BuySkuInfo(sku.activityId ?: "",
                                            sku.addPrice ?: "",
                                            sku.buyNum ?: "1",
                                            isShowInsurance,
                                            sku.productSkuId ?: "",
                                            groupMark,
                                            groupKey,
                                            insuranceForm,
                                            insuranceFee))
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is true when no BuySkuInfo has a freightInsurance other than "0", which includes
        // the case where skuInfos is empty.
        val selectedFreeTransport = skuInfos.all { "0" == it.freightInsurance }
        val nonNeedFreeTransport =
                if (selectedFreeTransport) {
                    // The elvis binds tighter than ==, so a missing or unparsable fee counts as 0.
                    // Null lists count as true. For example, fees "0" and null give true, while
                    // "2.5" gives false.
                    fragment.getConfirmGoodsInfo()?.goodList?.all { good: ConfirmGood ->
                        good.groupList?.all { group: ConfirmGoodsGroup ->
                            group.freightInsuranceFee?.toFloatOrNull() ?: 0f == 0f
                        } ?: true
                    } ?: true
                } else false
        // The session flag is written only when nonNeedFreeTransport is false, and it then holds
        // true exactly when some sku has freightInsurance other than "0".
        if (!nonNeedFreeTransport) {
            UserSessionManager.setTransportSelected(!selectedFreeTransport)
        }
        LogUtil.logMessage("buyGoodsInternal: skuInfos: $skuInfos \n" +
                " addressId: $addressId \n" +
                " isFromCart: $isFromCart \n" +
                " userInfoId: $userInfoId \n" +
                " avaliableCoupon: $avaliableCoupon \n" +
                " campaign: ${fragment.getCampaign()} \n  ")
        // getConfirmGoodsInfo is read again here, and a missing singleCoupon is sent as "".
        val response = OrderApi.buyGoods(skuInfos, addressId, isFromCart, userInfoId, avaliableCoupon,
                fragment.getCampaign(), fragment.seckillId, fragment.getConfirmGoodsInfo()?.singleCoupon ?: "")
        if (response.isSuccess()) {
            // A null result or an empty order id is treated as failure, and in that case no cart
            // number or payment info is set.
            val buyGoodsResponse = response.result as BuyGoodsResponse?
            if (buyGoodsResponse != null && !buyGoodsResponse.orderId.isNullOrEmpty()) {
                fragment.setCartNo(buyGoodsResponse.orderId.toString())
                fragment.setPayInfo(buyGoodsResponse.paymentAmount ?: "")
                fragment.triggerMakeOrder()
            } else {
                ToastUtil.show("生成订单失败")
            }
        } else {
            // On failure the error is logged and the response's msg is shown to the user.
            LogUtil.logThrowable(response.error)
            ToastUtil.show(response.msg)
        }
    }
}
