/*
 * Wraps the cart endpoints as suspend calls over Http. Each call builds a string-keyed parameter
 * map and names the response type to parse into. Several methods are other names that only forward
 * to one implementation, so changes belong in editNum, deleteCart and the String form of
 * checkSurplusNum. The /v1/cart/detail endpoint is read by both fetchCart and fetchCartDetail,
 * into two different response types.
 */
package app.api

import com.google.gson.Gson
import com.pellalix.viewmodel.business.model.AddCartsResponse
import com.pellalix.viewmodel.business.model.CartDelResponse
import com.pellalix.viewmodel.business.model.CartDetailResponse
import com.pellalix.viewmodel.business.model.CartEditNumResponse
import com.pellalix.viewmodel.business.model.CartcCheckSurplusNumResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.NewCartDetailResponse
import com.pellalix.viewmodel.business.model.ProductSkuInfo
import com.pellalix.viewmodel.business.model.ShoppingCartCountResponse
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 购物车 服务支持</p>
 *
 * The cart detail totals what the comma-separated cartIds select; results of the edit, delete and
 * stock calls carry "1" or "0" in result.
 **/
object CartApi {
    /**
     * Returns the object itself, so CartApi.instance.fetchCart and CartApi.fetchCart are the same
     * call.
     */
    val instance: CartApi get() = this

    suspend fun fetchCart(cartIds: String): HttpResult<NewCartDetailResponse> =
        Http.get("/v1/cart/detail", hashMapOf("cartIds" to cartIds), NewCartDetailResponse::class.java)

    /**
     * Always sends an empty cartIds, unlike fetchCart, and parses into CartDetailResponse instead
     * of NewCartDetailResponse.
     */
    suspend fun fetchCartDetail(): HttpResult<CartDetailResponse> =
        Http.get("/v1/cart/detail", hashMapOf("cartIds" to ""), CartDetailResponse::class.java)

    /** The pieces the cart holds. */
    suspend fun getCartCount(): HttpResult<ShoppingCartCountResponse> =
        Http.get("/v1/cart/count", null, ShoppingCartCountResponse::class.java)

    /**
     * All four parameters travel as strings, buyNum included, and activityId is put in the map
     * even when it is empty.
     */
    suspend fun addToCart(productId: String, productSkuId: String, buyNum: String, activityId: String): HttpResult<AddCartsResponse> =
        Http.post("/v1/cart/add", hashMapOf("productId" to productId, "productSkuId" to productSkuId, "buyNum" to buyNum, "activityId" to activityId), AddCartsResponse::class.java)

    /** Sets a line's quantity; result "0" when the stock is short of an increase. */
    suspend fun editNum(productSkuId: String, activityId: String, buyNum: String, isReduce: Boolean = false): HttpResult<CartEditNumResponse> =
        Http.post("/v1/cart/edit", hashMapOf("productSkuId" to productSkuId, "activityId" to activityId, "buyNum" to buyNum, "isReduce" to if (isReduce) 1 else 0), CartEditNumResponse::class.java)
    /**
     * Alias of editNum with the same defaults; isReduce is sent as 1 when true and 0 when false.
     */
    suspend fun updateNum(productSkuId: String, activityId: String, buyNum: String, isReduce: Boolean = false) = editNum(productSkuId, activityId, buyNum, isReduce)

    /**
     * The skus are joined with commas into one parameter, so ["a", "b"] goes as "a,b" and an empty
     * list as an empty string.
     */
    suspend fun deleteCart(productSkuIds: List<String>): HttpResult<CartDelResponse> =
        Http.post("/v1/cart/delete", hashMapOf("productSkuIds" to productSkuIds.joinToString(",")), CartDelResponse::class.java)
    /**
     * This and the four aliases below only forward to deleteCart.
     */
    suspend fun deleteCartItems(productSkuIds: List<String>) = deleteCart(productSkuIds)
    suspend fun deleteSkus(productSkuIds: List<String>) = deleteCart(productSkuIds)
    suspend fun removeCart(productSkuIds: List<String>) = deleteCart(productSkuIds)
    suspend fun deleteGoods(productSkuIds: List<String>) = deleteCart(productSkuIds)
    suspend fun deleteInvalidSkus(productSkuIds: List<String>) = deleteCart(productSkuIds)

    /** Checks the stock of the skus about to be ordered (a JSON list of activityId, productSkuId, buyNum, priceOrg). */
    suspend fun checkSurplusNum(productSkuInfo: String): HttpResult<CartcCheckSurplusNumResponse> =
        Http.post("/v1/cart/check-stock", hashMapOf("productSkuInfo" to productSkuInfo), CartcCheckSurplusNumResponse::class.java)
    /**
     * Serialises the list with a new Gson into the JSON string that the String overload posts as
     * productSkuInfo.
     */
    suspend fun checkSurplusNum(list: List<ProductSkuInfo>) = checkSurplusNum(Gson().toJson(list))
    /**
     * Only a stock check under another name; it goes through the same Gson serialisation.
     */
    suspend fun preCheckOrder(list: List<ProductSkuInfo>) = checkSurplusNum(list)
}
