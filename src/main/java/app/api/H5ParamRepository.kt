package app.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ShareActivityModel
import com.pellalix.viewmodel.business.model.ShareForwadPageResponse
import com.pellalix.viewmodel.business.model.ShareH5Response
import com.pellalix.viewmodel.business.model.ShareShopH5ResultEntity
import com.pellalix.viewmodel.business.model.ShareShopMiniResultEntity
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 分享 服务支持</p>: the web links, forward pages and shop shares of the signed-in seller
 **/
object H5ParamRepository {
    val instance: H5ParamRepository get() = this

    /** The web link of a share (shareType 2 activity, 3 product, 4 hot product, 5 venue). */
    suspend fun fetchH5Param(activityId: String, itemId: String, shareType: Int, qrParams: String, venueId: String = "", tabName: String = ""): HttpResult<ShareH5Response> =
        Http.get("/v1/share/h5-param", hashMapOf(
            "activityId" to activityId, "itemId" to itemId, "shareType" to shareType, "qrParams" to qrParams, "venueId" to venueId, "tabName" to tabName
        ), ShareH5Response::class.java)
    suspend fun fetchH5Link(activityId: String, itemId: String, shareType: Int, qrParams: String) = fetchH5Param(activityId, itemId, shareType, qrParams)

    /** The share data of a page ("index" a category, "search" a keyword with shareType "1" products or "2" brands). */
    suspend fun getShareForwardPage(page: String, categoryId: String = "", shareType: String = "", keyword: String = ""): HttpResult<ShareForwadPageResponse> =
        Http.get("/v1/share/forward-page", hashMapOf("page" to page, "categoryId" to categoryId, "shareType" to shareType, "keyword" to keyword), ShareForwadPageResponse::class.java)

    suspend fun getShopMiniShareInfo(): HttpResult<ShareShopMiniResultEntity> = Http.get("/v1/share/shop-mini", null, ShareShopMiniResultEntity::class.java)

    suspend fun getShopH5ShareInfo(): HttpResult<ShareShopH5ResultEntity> = Http.get("/v1/share/shop-h5", null, ShareShopH5ResultEntity::class.java)

    /** An activity with one page of its products, sorted as the product list is. */
    suspend fun fetchActivityList(activityId: String, pageNum: Int, pageSize: Int, saleNumOrderBy: String, freePriceOrderBy: String, priceDesc: String): HttpResult<ShareActivityModel> =
        Http.get("/v1/share/activity", hashMapOf(
            "activityId" to activityId, "pageNum" to pageNum, "pageSize" to pageSize, "saleNumOrderBy" to saleNumOrderBy,
            "freePriceOrderBy" to freePriceOrderBy, "priceDesc" to priceDesc
        ), ShareActivityModel::class.java)

    suspend fun generatePoster(posterCode: String, seckillId: String, productIds: String, format: String, siteType: Int, activityIds: String, showQrCode: Boolean, showShop: Boolean) =
        PosterRepository.createPoster(posterCode, seckillId, productIds, format, siteType, activityIds, showQrCode, showShop)
}
