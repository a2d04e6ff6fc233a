/*
 * Groups the order endpoints: pricing a confirmation, placing an order, moving an unpaid order to
 * another address, and forwarding pay requests to PayApi. confirmParams is shared with
 * ConfirmOrderRepository, so both confirm calls send the same seven keys. In buyGoods the sku and
 * coupon lists become JSON strings through Gson before going into the map, and a null campaign is
 * sent as an empty campaignRuleId.
 */
package app.api

import com.google.gson.Gson
import com.pellalix.viewmodel.business.model.AvailableCoupon
import com.pellalix.viewmodel.business.model.BuyGoodsResponse
import com.pellalix.viewmodel.business.model.BuySkuInfo
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ProductCampaign
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 订单 服务支持</p>
 *
 * confirmGoods prices the skus about to be ordered (productSkuInfo, a JSON list), buyGoods places
 * the order, and the pay calls answer the WeChat arguments of an unpaid order.
 **/
object OrderApi {

    /**
     * Sends empty strings for couponIds and userInfoId, the two values that only
     * ConfirmOrderRepository fills in. It parses into ConfirmGoodsInfoResponse rather than the V2
     * type.
     */
    suspend fun confirmGoods(productSkuInfo: String, addressId: String, campaignRuleId: String, seckillId: String, isSingle: Int): HttpResult<ConfirmGoodsInfoResponse> =
        Http.get("/v1/order/confirm", confirmParams(productSkuInfo, addressId, campaignRuleId, seckillId, "", "", isSingle), ConfirmGoodsInfoResponse::class.java)

    /**
     * Builds the map every confirm call sends, with isSingle kept as an Int and the rest as
     * strings. Being internal, it is reachable only within the module. Renaming a key here changes
     * both confirm calls at once.
     */
    internal fun confirmParams(productSkuInfo: String, addressId: String, campaignRuleId: String, seckillId: String, couponIds: String, userInfoId: String, isSingle: Int) = hashMapOf<String, Any>(
        "productSkuInfo" to productSkuInfo, "addressId" to addressId, "campaignRuleId" to campaignRuleId, "seckillId" to seckillId,
        "couponIds" to couponIds, "userInfoId" to userInfoId, "isSingle" to isSingle
    )

    /** Places the order; isFromCart "true" takes the bought skus out of the cart. */
    suspend fun buyGoods(
        skuInfos: List<BuySkuInfo>,
        addressId: String,
        isFromCart: String,
        userInfoId: String,
        coupons: List<AvailableCoupon>,
        campaign: ProductCampaign?,
        seckillId: String,
        singleCoupon: String
    ): HttpResult<BuyGoodsResponse> = Http.post(
        "/v1/order/buy", hashMapOf(
            "skuInfo" to Gson().toJson(skuInfos), "addressId" to addressId, "isFromCart" to isFromCart, "userInfoId" to userInfoId,
            "coupons" to Gson().toJson(coupons), "campaignRuleId" to (campaign?.campaignRuleId ?: ""), "seckillId" to seckillId, "singleCoupon" to singleCoupon
        ), BuyGoodsResponse::class.java
    )

    /**
     * Forwards to PayApi.payOrder, which posts the orderId and payType and answers a
     * PayOrderResponse.
     */
    suspend fun getPayOrder(orderId: String, payType: String) = PayApi.payOrder(orderId, payType)
    /**
     * Forwards to PayApi.payOrderGroup, which pays a whole order group by its number.
     */
    suspend fun getPayOrderGroup(orderGroupNo: String, payType: String) = PayApi.payOrderGroup(orderGroupNo, payType)

    /** Ships an unpaid order to another address. */
    suspend fun modifyOrderAddress(orderGroupNo: String, name: String, phone: String, provId: String, cityId: String, districtId: String, address: String, addressId: String): HttpResult<Any> =
        Http.post("/v1/order/modify-address", hashMapOf(
            "orderGroupNo" to orderGroupNo, "name" to name, "phone" to phone, "provId" to provId, "cityId" to cityId,
            "districtId" to districtId, "address" to address, "addressId" to addressId
        ), Any::class.java)
}
