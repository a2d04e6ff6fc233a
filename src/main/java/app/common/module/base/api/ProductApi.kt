package app.common.module.base.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.ProductSurplusNumResponse
import com.pellalix.viewmodel.business.model.RecommendListModel
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 商品 服务支持</p>
 **/
object ProductApi {

    /** The product of an activity; province and city are where it would be delivered. */
    suspend fun fetchProductDetail(activityId: String, productId: String, province: String, city: String): HttpResult<ProductDetailModel> =
        Http.get("/v1/product/detail", hashMapOf("activityId" to activityId, "productId" to productId, "province" to province, "city" to city), ProductDetailModel::class.java)

    /** The stock of each size and the sale status. */
    suspend fun getSizeSurplus(activityId: String, productId: String): HttpResult<ProductSurplusNumResponse> =
        Http.get("/v1/product/surplus", hashMapOf("activityId" to activityId, "productId" to productId), ProductSurplusNumResponse::class.java)
    suspend fun getSurplusNum(activityId: String, productId: String) = getSizeSurplus(activityId, productId)

    suspend fun getProductRecommend(activityId: String, productId: String, pageNum: Int, pageSize: Int): HttpResult<RecommendListModel> =
        Http.get("/v1/product/recommend", hashMapOf("activityId" to activityId, "productId" to productId, "pageNum" to pageNum, "pageSize" to pageSize), RecommendListModel::class.java)

    /** Asks to be told when a sold-out size is back in stock. */
    suspend fun subscribe(activityId: String, productId: String, productSkuId: String, name: String): HttpResult<Any> =
        Http.post("/v1/product/subscribe", hashMapOf("activityId" to activityId, "productId" to productId, "productSkuId" to productSkuId, "name" to name), Any::class.java)
}
