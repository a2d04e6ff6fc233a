package app.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 秒杀 服务支持</p>
 **/
object SeckillRepository {

    /** Asks for a reminder when the seckill of a sku starts; url opens the product again. */
    suspend fun subscribe(activityId: String, productSkuId: String, startDate: String, wareName: String, activitySkuId: String, url: String): HttpResult<Any> =
        Http.post("/v1/seckill/subscribe", hashMapOf(
            "activityId" to activityId, "productSkuId" to productSkuId, "startDate" to startDate, "wareName" to wareName,
            "activitySkuId" to activitySkuId, "url" to url
        ), Any::class.java)
}
