/*
 * Wraps three activity endpoints as suspend calls. Each one builds a query map from its arguments,
 * hands it with a path and a response class to Http.get, and returns that HttpResult unchanged. No
 * state is kept between calls, so they can be made in any order.
 */
package app.api

import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.pellalix.viewmodel.business.model.ActivityProductListResponse
import com.pellalix.viewmodel.business.model.ActivitySummariesResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 活动相关 服务支持</p>
 *
 *
 * fetchActivityDetail
 * fetchActivityProductList
 * fetchActivitySummaries
 *
 **/
object ActivityApi {
    val instance: ActivityApi @JvmName("instance") get() = this

    suspend fun fetchActivityProductList(
        activityId: String,
        pageNum: Int,
        productId: String,
        keyWords: String,
        saleNumOrderBy: String,
        freePriceOrderBy: String,
        priceDesc: String,
        specs: String,
        categoryIds: String
    ): HttpResult<ActivityProductListResponse> {
        // Every argument is sent even when it is an empty string. pageSize is fixed at 20 and not
        // taken from the caller, so pageNum always counts pages of 20 items.
        val map = hashMapOf<String, Any>(
            Pair("activityId", activityId),
            Pair("productId", productId),
            Pair("keyWords", keyWords),
            Pair("saleNumOrderBy", saleNumOrderBy),
            Pair("freePriceOrderBy", freePriceOrderBy),
            Pair("priceDesc", priceDesc),
            Pair("specs", specs),
            Pair("pageSize", 20),
            Pair("pageNum", pageNum),
            Pair("categoryIds", categoryIds)
        )
        return Http.get("/v1/activity/product-list", map, ActivityProductListResponse::class.java)
    }

    suspend fun fetchActivitySummaries(activityId: String): HttpResult<ActivitySummariesResponse> {
        val map = hashMapOf<String, Any>(Pair("activityId", activityId))
        return Http.get("/v1/activity/summaries", map, ActivitySummariesResponse::class.java)
    }

    /**
     * Uses the same single-key map as fetchActivitySummaries; only the path and the response class
     * differ.
     */
    suspend fun fetchActivityDetail(activityId: String): HttpResult<ActivityDetailRepsonse> {
        val map = hashMapOf<String, Any>(Pair("activityId", activityId))
        return Http.get("/v1/activity/detail", map, ActivityDetailRepsonse::class.java)
    }
}
