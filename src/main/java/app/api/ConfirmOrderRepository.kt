/*
 * Loads the order confirmation with coupons and a real-name record. It reuses
 * OrderApi.confirmParams, so both confirm calls send the same parameter names to
 * /v1/order/confirm.
 */
package app.api

import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoV2Response
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 确认订单 服务支持</p>: the confirm info with coupon groups, chosen coupons and real-name record
 **/
object ConfirmOrderRepository {

    /**
     * Unlike OrderApi.confirmGoods, passes couponIds and userInfoId through instead of empty
     * strings.
     */
    suspend fun loadConfirmGoodsInfo(
        productSkuInfo: String,
        addressId: String,
        campaignRuleId: String,
        seckillId: String,
        couponIds: String,
        userInfoId: String,
        isSingle: Int
    ): HttpResult<ConfirmGoodsInfoV2Response> = Http.get(
        "/v1/order/confirm", OrderApi.confirmParams(productSkuInfo, addressId, campaignRuleId, seckillId, couponIds, userInfoId, isSingle),
        ConfirmGoodsInfoV2Response::class.java
    )
}
