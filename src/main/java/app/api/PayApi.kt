package app.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.PayOrderGroupResponse
import com.pellalix.viewmodel.business.model.PayOrderResponse
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 支付 服务支持</p>: the WeChat pay arguments (payType "2") of an order or an order group
 **/
object PayApi {
    val instance: PayApi get() = this

    suspend fun payOrder(orderId: String, payType: String): HttpResult<PayOrderResponse> =
        Http.post("/v1/pay/order", hashMapOf("orderId" to orderId, "payType" to payType), PayOrderResponse::class.java)

    suspend fun payOrderGroup(orderGroupNo: String, payType: String): HttpResult<PayOrderGroupResponse> =
        Http.post("/v1/pay/order-group", hashMapOf("orderGroupNo" to orderGroupNo, "payType" to payType), PayOrderGroupResponse::class.java)
    suspend fun createPayOrderGroup(orderGroupNo: String, payType: String) = payOrderGroup(orderGroupNo, payType)
}

/** The pay calls under the name the first confirm-order screen uses. */
typealias ApiService = PayApi
