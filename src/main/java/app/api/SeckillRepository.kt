package app.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 秒杀 服务支持</p>
 **/
object SeckillRepository {

    /** Asks for a reminder when the seckill of a product starts; url opens the product again. */
    suspend fun subscribe(activityId: String, itemId: String, startDate: String, wareName: String, activitySkuId: String, url: String): HttpResult<Any> =
        Http.post("/v1/seckill/subscribe", hashMapOf(
            "activityId" to activityId, "itemId" to itemId, "startDate" to startDate, "wareName" to wareName,
            "activitySkuId" to activitySkuId, "url" to url
        ), Any::class.java)
}
