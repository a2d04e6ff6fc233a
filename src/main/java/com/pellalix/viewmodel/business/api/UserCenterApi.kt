/*
 * Each user-center call is a suspend function that builds a parameter map and passes the path, the
 * params and the expected model class to Http.get or Http.post, returning its HttpResult. The
 * object keeps no state. DynamicConfigRequest flags become 1/0 params through toParams, and
 * address add and update share one param builder. Many members only forward to a main call, so
 * changing that call's path or params changes every alias too.
 */
package com.pellalix.viewmodel.business.api

import app.util2.config.DynamicConfigRequest
import com.pellalix.viewmodel.business.model.AddAddressResponse
import com.pellalix.viewmodel.business.model.AddUserInfoResponse
import com.pellalix.viewmodel.business.model.AddressListResultModel
import com.pellalix.viewmodel.business.model.AreaResultModel
import com.pellalix.viewmodel.business.model.CouponCenterModel
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.MyCouponListModel
import com.pellalix.viewmodel.business.model.RealNameListModel
import com.pellalix.viewmodel.business.model.ReceptCouponResponse
import com.pellalix.viewmodel.business.model.ResolutionAddressItemModel
import com.pellalix.viewmodel.business.model.UserInfoResultModel
import com.pellalix.viewmodel.business.model.UserTokenModel
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * 用户中心 服务支持: account, codes, addresses, coupons and real-name records of the signed-in user
 */
object UserCenterApi {
    /**
     * Returns the object itself, so callers using instance and callers using UserCenterApi
     * directly reach the same singleton.
     */
    val instance: UserCenterApi get() = this

    /** The app's switches and page urls. */
    suspend fun getDynamicConfig(request: DynamicConfigRequest = DynamicConfigRequest()): HttpResult<DynamicConfigModel> {
        // Example: a request with only forceUpdate set to true sends forceUpdate=1, needEncss=0
        // and withDetail=0.
        return Http.get("/v1/user/dynamic-config", request.toParams(), DynamicConfigModel::class.java)
    }
    /**
     * These four aliases all use a default DynamicConfigRequest, so none of them can change the
     * flags.
     */
    suspend fun fetchDynamicConfig() = getDynamicConfig()
    suspend fun queryDynamicConfig() = getDynamicConfig()
    suspend fun getDynamicConfigApi() = getDynamicConfig()
    suspend fun fetchSettings() = getDynamicConfig()

    /** The signed-in user's account record. */
    suspend fun getUserInfo(request: DynamicConfigRequest = DynamicConfigRequest()): HttpResult<UserInfoResultModel> {
        // Sends the same three 1/0 flags as getDynamicConfig, but to the user info path.
        return Http.get("/v1/user/info", request.toParams(), UserInfoResultModel::class.java)
    }
    /**
     * Unlike getUserInfo, this alias has no default, so the caller must pass a request.
     */
    suspend fun fetchUserInfo(request: DynamicConfigRequest) = getUserInfo(request)

    /**
     * Booleans go out as 1 or 0, never as true or false. A flag added to the request is not sent
     * until it is also added here.
     */
    private fun DynamicConfigRequest.toParams() = hashMapOf<String, Any>(
        "forceUpdate" to if (forceUpdate) 1 else 0,
        "needEncss" to if (needEncss) 1 else 0,
        "withDetail" to if (withDetail) 1 else 0
    )

    /** The token of the signed-in session. */
    suspend fun fetchUserToken(): HttpResult<UserTokenModel> = Http.get("/v1/user/token", null, UserTokenModel::class.java)
    /**
     * Same call as fetchUserToken, with no parameters.
     */
    suspend fun fetchToken() = fetchUserToken()

    /** Sends an SMS code to [mobile]; type "1" signs in, "3" changes the bound phone. */
    suspend fun send(mobile: String, type: String): HttpResult<Any> =
        Http.post("/v1/user/send-code", hashMapOf("mobile" to mobile, "type" to type), Any::class.java)
    /**
     * Always uses type "1", the sign-in code. Changing the bound phone needs send(mobile, "3")
     * instead.
     */
    suspend fun sendCode(mobile: String) = send(mobile, "1")

    /**
     * Posts the mobile together with the SMS code that send delivered to it.
     */
    suspend fun bindPhone(mobile: String, code: String): HttpResult<Any> =
        Http.post("/v1/user/bind-phone", hashMapOf("mobile" to mobile, "code" to code), Any::class.java)

    /** Hands the code of a WeChat authorization to the server. */
    suspend fun authWechat(code: String): HttpResult<Any> = Http.post("/v1/user/wechat-auth", hashMapOf("code" to code), Any::class.java)
    /**
     * authWeChat and authorize both pass the code to authWechat unchanged.
     */
    suspend fun authWeChat(code: String) = authWechat(code)
    suspend fun authorize(code: String) = authWechat(code)

    // --- addresses ---

    suspend fun getAddressList(keyword: String): HttpResult<AddressListResultModel> =
        Http.get("/v1/address/list", hashMapOf("keyword" to keyword), AddressListResultModel::class.java)
    /**
     * Same request as getAddressList, with the keyword passed through.
     */
    suspend fun getDispatchAddressList(keyword: String) = getAddressList(keyword)

    /**
     * All seven fields are sent as strings, isDefault included. The shared addressParams keeps the
     * keys of add and update the same.
     */
    suspend fun addAddress(name: String, phone: String, provId: String, cityId: String, districtId: String, address: String, isDefault: String): HttpResult<AddAddressResponse> =
        Http.post("/v1/address/add", addressParams(name, phone, provId, cityId, districtId, address, isDefault), AddAddressResponse::class.java)

    /**
     * Adds id to the map that addressParams has just built, so the extra key reaches this request
     * only.
     */
    suspend fun updateAddress(name: String, phone: String, provId: String, cityId: String, districtId: String, address: String, id: String, isDefault: String): HttpResult<Any> =
        Http.post("/v1/address/update", addressParams(name, phone, provId, cityId, districtId, address, isDefault).apply { put("id", id) }, Any::class.java)

    /**
     * Builds a new HashMap on each call, with keys spelled like the parameters.
     */
    private fun addressParams(name: String, phone: String, provId: String, cityId: String, districtId: String, address: String, isDefault: String) =
        hashMapOf("name" to name, "phone" to phone, "provId" to provId, "cityId" to cityId, "districtId" to districtId, "address" to address, "isDefault" to isDefault)

    /**
     * Sends only the id, and the server's reply is read as Any.
     */
    suspend fun deleteAddress(id: String): HttpResult<Any> = Http.post("/v1/address/delete", hashMapOf("id" to id), Any::class.java)

    /** Provinces by id, and under a province's or a city's id its cities or districts. */
    suspend fun getAreaData(): HttpResult<AreaResultModel> = Http.get("/v1/address/area", null, AreaResultModel::class.java)
    /**
     * Same call as getAreaData, with no parameters.
     */
    suspend fun fetchAreaList() = getAreaData()

    /** Splits a pasted address text into name, phone, area and street. */
    suspend fun resolveAddress(text: String): HttpResult<ResolutionAddressItemModel> =
        Http.post("/v1/address/resolve", hashMapOf("text" to text), ResolutionAddressItemModel::class.java)

    // --- coupons ---

    suspend fun getCouponPage(pageNum: Int): HttpResult<CouponCenterModel> =
        Http.get("/v1/coupon/center", hashMapOf("pageNum" to pageNum, "pageSize" to 20), CouponCenterModel::class.java)

    /** The user's coupons by status (0 unused, 1 used, 2 expired) and kind ("product", "brand", "" for both). */
    suspend fun getMyCouponList(status: Int, kind: String = ""): HttpResult<MyCouponListModel> =
        Http.get("/v1/coupon/mine", hashMapOf("status" to status, "kind" to kind), MyCouponListModel::class.java)
    /**
     * Always uses kind "product". status is passed through as 0, 1 or 2.
     */
    suspend fun getProductCoupons(status: Int) = getMyCouponList(status, "product")
    /**
     * Always uses kind "brand". status is passed through as 0, 1 or 2.
     */
    suspend fun getBrandCoupons(status: Int) = getMyCouponList(status, "brand")

    /** Receives the coupons of a comma-separated id list; result "1" when one was received. */
    suspend fun receiveCoupon(couponIds: String): HttpResult<ReceptCouponResponse> =
        Http.post("/v1/coupon/receive", hashMapOf("couponIds" to couponIds), ReceptCouponResponse::class.java)
    /**
     * The string is passed on unchanged, so a single id or a comma-separated list works the same.
     */
    suspend fun receiveCouponWithId(couponId: String) = receiveCoupon(couponId)
    /**
     * Same as receiveCoupon. The plural name does not change the request.
     */
    suspend fun receiveCoupons(couponIds: String) = receiveCoupon(couponIds)

    // --- real-name records ---

    suspend fun getRealNameList(): HttpResult<RealNameListModel> = Http.get("/v1/real-name/list", null, RealNameListModel::class.java)

    /**
     * isDefault is sent as an Int here, while the address calls send it as a String.
     */
    suspend fun addRealName(realname: String, userIdNo: String, isDefault: Int): HttpResult<AddUserInfoResponse> =
        Http.post("/v1/real-name/add", hashMapOf("realname" to realname, "userIdNo" to userIdNo, "isDefault" to isDefault), AddUserInfoResponse::class.java)

    /**
     * Sends only the record's id to the default endpoint.
     */
    suspend fun setDefaultUserInfo(userInfoId: String): HttpResult<Any> =
        Http.post("/v1/real-name/default", hashMapOf("userInfoId" to userInfoId), Any::class.java)
}
