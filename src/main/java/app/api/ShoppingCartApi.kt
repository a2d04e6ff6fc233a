/*
 * Reads the same /v1/cart/detail endpoint as CartApi.fetchCart but parses into
 * ShoppingCartResponse. Its other calls only forward to CartApi.
 */
package app.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ShoppingCartResponse
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 购物车 服务支持</p> for the cart whose rows are grouped by coupon group
 **/
object ShoppingCartApi {
    suspend fun fetchCart(cartIds: String): HttpResult<ShoppingCartResponse> =
        Http.get("/v1/cart/detail", hashMapOf("cartIds" to cartIds), ShoppingCartResponse::class.java)
    /**
     * Keeps CartApi.editNum's default, so a call without isReduce sends 0.
     */
    suspend fun editCartNum(productSkuId: String, activityId: String, buyNum: String, isReduce: Boolean = false) = CartApi.editNum(productSkuId, activityId, buyNum, isReduce)
    /**
     * Takes an already serialised JSON string, not a list of ProductSkuInfo.
     */
    suspend fun checkSurplusNum(productSkuInfo: String) = CartApi.checkSurplusNum(productSkuInfo)
    suspend fun getShoppingCartCount() = CartApi.getCartCount()
}
