package app.api

import com.pellalix.viewmodel.business.api.RobotPosterResponse
import com.pellalix.viewmodel.business.model.BrandPagePosterResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 海报 服务支持</p>: the server draws a poster and answers its image url in data
 **/
object PosterRepository {

    /** A poster of a template (posterCode) for products, activities or the shop (siteType). */
    suspend fun createPoster(posterCode: String, categoryId: String, productIds: String, format: String, siteType: Int, activityIds: String, showQrCode: Boolean, showShop: Boolean): HttpResult<RobotPosterResponse> =
        Http.post("/v1/poster/robot", hashMapOf(
            "posterCode" to posterCode, "categoryId" to categoryId, "productIds" to productIds, "format" to format, "siteType" to siteType,
            "activityIds" to activityIds, "showQrCode" to if (showQrCode) 1 else 0, "showShop" to if (showShop) 1 else 0
        ), RobotPosterResponse::class.java)
    suspend fun createRobotPoster(posterCode: String, categoryId: String, productIds: String, format: String, siteType: Int, activityIds: String, showQrCode: Boolean, showShop: Boolean) = createPoster(posterCode, categoryId, productIds, format, siteType, activityIds, showQrCode, showShop)
    suspend fun fetchPoster(posterCode: String, categoryId: String, productIds: String, format: String, siteType: Int, activityIds: String, showQrCode: Boolean, showShop: Boolean) = createPoster(posterCode, categoryId, productIds, format, siteType, activityIds, showQrCode, showShop)

    /** A venue's poster (isPoster "1") or share image ("0") of up to nine products. */
    suspend fun loadPoster(venueId: String, productIds: String, isPoster: String, format: String, isBrand: String): HttpResult<BrandPagePosterResponse> =
        Http.post("/v1/poster/brand-page", hashMapOf("venueId" to venueId, "productIds" to productIds, "isPoster" to isPoster, "format" to format, "isBrand" to isBrand), BrandPagePosterResponse::class.java)

    /** The poster of an activity or a product in a poster group; isB1G1 0 one product per poster. */
    suspend fun requestPoster(groupId: String, seckillId: String, itemId: String, contentType: String, isB1G1: Int, activityId: String, bizType: String, channel: String): HttpResult<RobotPosterResponse> =
        Http.post("/v1/poster/request", hashMapOf(
            "groupId" to groupId, "seckillId" to seckillId, "itemId" to itemId, "contentType" to contentType, "isB1G1" to isB1G1,
            "activityId" to activityId, "bizType" to bizType, "channel" to channel
        ), RobotPosterResponse::class.java)
}
