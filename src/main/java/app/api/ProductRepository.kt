package app.api

import app.common.module.base.api.ProductApi

/**
 * <p> 商品 服务支持</p> for the share screens: the product detail without a delivery area
 **/
object ProductRepository {
    val instance: ProductRepository get() = this

    suspend fun fetchProductDetail(activityId: String, productId: String) = ProductApi.fetchProductDetail(activityId, productId, "", "")
    suspend fun requestProductDetail(activityId: String, productId: String) = fetchProductDetail(activityId, productId)
}
