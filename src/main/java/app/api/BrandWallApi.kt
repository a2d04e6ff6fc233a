/*
 * Wraps the brand-wall endpoints. Three reads go through Http.get: the normal list, the pre-sale
 * list and search by name. Two calls go through Http.post: one sets a brand's exclusion and one
 * fetches activities for a set of ids. Each call builds its own HashMap, so there is no shared
 * state and no required call order.
 */
package app.api

import com.pellalix.viewmodel.business.model.BrandWallActivityModel
import com.pellalix.viewmodel.business.model.BrandWallSearchModel
import com.pellalix.viewmodel.business.model.GetActivitiesResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 品牌墙 服务支持</p>
 *
 *
 **/
object BrandWallApi {
    val instance: BrandWallApi get() = this

//    品牌墙列表 /v1/index/brand-list
    suspend fun fetchBrandList(categoryId: Int, pageNum: Int, pageSize: Int) : HttpResult<BrandWallActivityModel> {
        // hasAggregate is always the string "2", not a number, and the pre-sale list and the
        // search send the same fixed value.
        val params = HashMap<String, Any>()
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        params["categoryId"] = categoryId
        params["hasAggregate"] = "2"
        return Http.get("/v1/index/brand-list", params, BrandWallActivityModel::class.java)
    }

    //    品牌墙预售列表 /v1/index/pre-brand-list
    suspend fun fetchPreBrandList(categoryId: Int, pageNum: Int, pageSize: Int) : HttpResult<BrandWallActivityModel> {
        // Sends the same parameters as fetchBrandList; only the path differs, so both parse into
        // BrandWallActivityModel.
        val params = HashMap<String, Any>()
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        params["categoryId"] = categoryId
        params["hasAggregate"] = "2"
        return Http.get("/v1/index/pre-brand-list", params, BrandWallActivityModel::class.java)
    }

//    'v1/index/brand-search'品牌搜索
    suspend fun searchBrands(
        brandName: String = "",
        pageNum: Int = 1,
        pageSize: Int = 10
    ): HttpResult<BrandWallSearchModel> {
        // With no arguments this searches page 1 with 10 results per page, and the empty brandName
        // is still sent as a key.
        val params = HashMap<String, Any>()
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        params["brandName"] = brandName
        params["hasAggregate"] = "2"
        return Http.get("/v1/index/brand-search", params, BrandWallSearchModel::class.java)
    }

    /**
     * 将品牌从品牌墙中屏蔽/取消屏蔽
     */
    suspend fun excludeBrand(
        brandId: String,
        action: Int
    ): HttpResult<Any> {
        // action is forwarded unchecked, and the body is parsed as Any, so callers get no typed
        // payload back.
        val params = HashMap<String, Any>()
        params["brandId"] = brandId
        params["action"] = action
        return Http.post("/v1/brand/exclude", params,Any::class.java)
    }

    /**
     * 批量获取品牌活动
     */
    suspend fun fetchActivitiesByIds(
        activityIds: String
    ): HttpResult<GetActivitiesResponse> {
        // activityIds is one string sent as is, so any joining of several ids happens in the
        // caller.
        val params = HashMap<String, Any>()
        params["activityIds"] = activityIds
        return Http.post("/v1/brand/get-activity-by-ids", params, GetActivitiesResponse::class.java)
    }
}
