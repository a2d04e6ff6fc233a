package app.api

import com.pellalix.viewmodel.business.model.ActivityCouponListResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ItemDiscountCouponResponse
import com.pellalix.viewmodel.business.model.ShoppingCartItemDiscountCouponResponse
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 优惠券 服务支持</p>: the coupons an activity or a product offers, with the user's status
 **/
object CouponRepository {

    suspend fun getActivityCouponList(activityId: String): HttpResult<ActivityCouponListResponse> =
        Http.get("/v1/coupon/activity", hashMapOf("activityId" to activityId), ActivityCouponListResponse::class.java)
    suspend fun fetchActivityCouponList(activityId: String) = getActivityCouponList(activityId)

    /** The activity's coupons and the product's own coupons. */
    suspend fun requestItemDiscountCoupon(activityId: String, productId: String): HttpResult<ItemDiscountCouponResponse> =
        Http.get("/v1/coupon/item", hashMapOf("activityId" to activityId, "productId" to productId), ItemDiscountCouponResponse::class.java)

    /** The product's own coupons, as the cart shows them. */
    suspend fun requestShoppingCartItemDiscountCoupon(activityId: String, productId: String): HttpResult<ShoppingCartItemDiscountCouponResponse> =
        Http.get("/v1/coupon/item", hashMapOf("activityId" to activityId, "productId" to productId), ShoppingCartItemDiscountCouponResponse::class.java)
}
