package app.api

import app.util2.config.DynamicConfigRequest
import com.pellalix.viewmodel.business.model.HomeSearchResultModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.IndexActivityAggregateListResponse
import com.pellalix.viewmodel.business.model.IndexActivityAggregateResponse
import com.pellalix.viewmodel.business.model.IndexBrandActivityModel
import com.pellalix.viewmodel.business.model.IndexCategoryResultModel
import com.pellalix.viewmodel.business.model.IndexDoubleCommissionResultModel
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 首页与搜索 服务支持</p>: categories, brand activity lists and search by keyword
 **/
object SearchApi {

    /** type "1" searches products (shopList), "2" brand activities (list) and brands (brandList). */
    suspend fun search(type: String, keyword: String, pageNum: Int): HttpResult<HomeSearchResultModel> =
        Http.get("/v1/search", hashMapOf("type" to type, "keyword" to keyword, "pageNum" to pageNum, "pageSize" to 20), HomeSearchResultModel::class.java)
    suspend fun searchItems(type: String, keyword: String, pageNum: Int) = search(type, keyword, pageNum)

    /** The home categories (fType 3 a brand category) and how many brands are in pre-sale. */
    suspend fun fetchDynamicConfig(request: DynamicConfigRequest = DynamicConfigRequest()): HttpResult<IndexCategoryResultModel> =
        Http.get("/v1/index/category", hashMapOf("forceUpdate" to if (request.forceUpdate) 1 else 0), IndexCategoryResultModel::class.java)
    suspend fun fetchIndexCategory() = fetchDynamicConfig()

    /**
     * One page of a category's brand activities (categoryId 0: all); isPre 1 only pre-sale, 0 only
     * started, 2 both; timeSort 1 newest first, saleSort 1 best-selling first.
     */
    suspend fun fetchBrandActivities(categoryId: Int, pageNum: Int, pageSize: Int = 20, timeSort: Int = 0, saleSort: Int = 0, type: Int = 0, isPre: Int = 2): HttpResult<IndexBrandActivityModel> =
        Http.get("/v1/index/activity-list", hashMapOf(
            "categoryId" to categoryId, "pageNum" to pageNum, "pageSize" to pageSize, "timeSort" to timeSort, "saleSort" to saleSort, "type" to type, "isPre" to isPre
        ), IndexBrandActivityModel::class.java)
    suspend fun fetchActivityList(categoryId: Int, pageNum: Int, pageSize: Int = 20, timeSort: Int = 0, saleSort: Int = 0, type: Int = 0, isPre: Int = 2) = fetchBrandActivities(categoryId, pageNum, pageSize, timeSort, saleSort, type, isPre)
    suspend fun getBrandActivity(categoryId: Int, pageNum: Int, pageSize: Int = 20, timeSort: Int = 0, saleSort: Int = 0, type: Int = 0, isPre: Int = 2) = fetchBrandActivities(categoryId, pageNum, pageSize, timeSort, saleSort, type, isPre)
    suspend fun queryLabelBrandActivity(categoryId: Int, pageNum: Int, pageSize: Int = 20, timeSort: Int = 0, saleSort: Int = 0, type: Int = 0, isPre: Int = 2) = fetchBrandActivities(categoryId, pageNum, pageSize, timeSort, saleSort, type, isPre)

    /** A brand-day page: the category's banner and one page of its activities. */
    suspend fun getBrandDayActivities(categoryId: String, pageNum: Int): HttpResult<IndexActivityAggregateResponse> =
        Http.get("/v1/index/brand-day", hashMapOf("categoryId" to categoryId, "pageNum" to pageNum, "pageSize" to 20), IndexActivityAggregateResponse::class.java)

    /** The activities of a venue (aggregate) and its head; isPreSale "1" only pre-sale ones. */
    suspend fun requestIndexActivityAggregateList(aggregateId: String, isPreSale: String): HttpResult<IndexActivityAggregateListResponse> =
        Http.get("/v1/index/aggregate-list", hashMapOf("aggregateId" to aggregateId, "isPreSale" to isPreSale), IndexActivityAggregateListResponse::class.java)

    /** The activities that pay double commission. */
    suspend fun getIndexDoubleCommissionResult(): HttpResult<IndexDoubleCommissionResultModel> =
        Http.get("/v1/index/double-commission", null, IndexDoubleCommissionResultModel::class.java)
}
