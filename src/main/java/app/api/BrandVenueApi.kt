/*
 * Wraps three aggregate-page endpoints behind suspend functions that each fill a fresh HashMap of
 * query parameters and pass it to Http.get with the matching model class. The banner call needs
 * only the category. The activity list adds paging with defaults and an optional pre-sale filter.
 * The product list sends every sort and filter argument plus explicit paging. The calls share no
 * state and may run in any order.
 */
package app.api

import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import com.pellalix.viewmodel.business.model.BrandVenueBannerInfoModel
import com.pellalix.viewmodel.business.model.BrandVenueProductListModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 品牌馆 服务支持</p>
 *
 *
 **/
object BrandVenueApi {
    val instance: BrandVenueApi get() = this

    suspend fun fetchBannerInfo(
        categoryId: String
    ) : HttpResult<BrandVenueBannerInfoModel> {
        val params = HashMap<String, Any>()
        params["categoryId"] = categoryId
        return Http.get("/v1/aggregate/banner-info", params, BrandVenueBannerInfoModel::class.java)
    }

    /**
     * When pageNum and pageSize are omitted, this asks for page 1 with up to 10000 entries in that
     * single page.
     */
    suspend fun fetchVenueActivityList(
        categoryId: String,
        visit: String,
        isPreSale: String,
        pageNum: Int = 1,
        pageSize: Int =10000
    ): HttpResult<BrandVenueActivityListModel> {
        val params = HashMap<String, Any>()
        params["categoryId"] = categoryId
        params["visit"] = visit
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        // isPreSale is the only optional key in this file. An empty string leaves the key out of
        // the request entirely rather than sending a blank value.
        if(isPreSale.isNotEmpty()) {
            params["isPreSale"] = isPreSale
        }
        return Http.get("/v1/aggregate/activity-list", params, BrandVenueActivityListModel::class.java)
    }

    suspend fun fetchVenueProductList(
        categoryId: String,
        visit: String,
        priceDesc: String,
        saleNumOrderBy :String,
        freePriceOrderBy:String,
        attr:String,
        frontCategoryId:String,
        pageNum:Int,
        pageSize:Int
    ) : HttpResult<BrandVenueProductListModel> {
        // Unlike the activity list, every argument here is sent as given, empty strings included,
        // and paging has no defaults.
        val params = HashMap<String, Any>()
        params["categoryId"] = categoryId
        params["visit"] = visit
        params["priceDesc"] = priceDesc
        params["saleNumOrderBy"] = saleNumOrderBy
        params["freePriceOrderBy"] = freePriceOrderBy
        params["attr"] = attr
        params["frontCategoryId"] = frontCategoryId
        params["pageSize"] = pageSize
        params["pageNum"] = pageNum

        return Http.get("/v1/aggregate/product-list", params, BrandVenueProductListModel::class.java)

    }

}
