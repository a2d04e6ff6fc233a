package app.api

import com.pellalix.viewmodel.business.model.FullSaleListResponse
import com.pellalix.viewmodel.business.model.FullSaleRuleListResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 满减活动 服务支持</p>
 **/
object FullSaleApi {

    /** The store-wide full-sale campaigns an order may take. */
    suspend fun fetchFullSaleList(): HttpResult<FullSaleListResponse> =
        Http.get("/v1/campaign/full-sale-list", null, FullSaleListResponse::class.java)

    /** The same campaigns as rules: type 1 pieces-off, 2 nth-piece discount, 3 amount-off, 4 amount discount. */
    suspend fun getFullSaleList(): HttpResult<FullSaleRuleListResponse> =
        Http.get("/v1/campaign/full-sale-rules", null, FullSaleRuleListResponse::class.java)
}
