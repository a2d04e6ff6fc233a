/*
 * Wraps ten marketing HTTP endpoints behind suspend functions that all follow one pattern. Each
 * builds a parameter map, calls RequestManager.instance.request with a relative path, then
 * branches on the RequestResult. On Success, the JSON body is decoded with Gson into
 * HttpResultEntity of that method's type, using TypeBuilder to supply the generic type argument. A
 * parse error or a Failure result is turned into a fallback HttpResultEntity instead of being
 * rethrown. The object keeps no state between calls; only getGridding reads the session, so the
 * methods can be called in any order.
 */
package com.pellalix.viewmodel.business.api.marketing

import com.google.gson.Gson
import com.pellalix.viewmodel.business.api.marketing.model.BannerListEntity
import com.pellalix.viewmodel.business.api.marketing.model.CategoryTabResult
import com.pellalix.viewmodel.business.api.marketing.model.CopyDetailEntity
import com.pellalix.viewmodel.business.api.marketing.model.GriddingEntity
import com.pellalix.viewmodel.business.api.marketing.model.HomeActivityBrandResult
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstGoodsResult
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstTabResult
import com.pellalix.viewmodel.business.api.marketing.model.HomeDotsEntity
import com.pellalix.viewmodel.business.api.marketing.model.MainAdvertisingEntity
import com.pellalix.viewmodel.business.api.marketing.model.ShopBriefEntity
import com.pellalix.viewmodel.business.api.model.HttpResultEntity
import com.pellalix.viewmodel.net.reflect.TypeBuilder
import app.net.request.RequestManager
import app.net.request.result.RequestResult
import app.session.UserSessionManager
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Holds no fields of its own: every call builds its own parameter map, type and Gson instance.
 */
object MarketingApi {
    /**
     * Returns the object itself, so MarketingApi.instance.getBannerList(...) and
     * MarketingApi.getBannerList(...) reach the same object.
     */
    val instance: MarketingApi get() = this

    /**
     * 获取轮播图列表
     */
    suspend fun getBannerList(
        bannerType: String
    ): HttpResultEntity<BannerListEntity> {
        // The map's value type Any is non-null, so every parameter put here must be a non-null
        // value; bannerType is sent unchanged under the key "bannerType".
        val paramMap = hashMapOf<String, Any>(
            "bannerType" to bannerType
        )
        // The when is used as an expression with no else branch, so it must cover every
        // RequestResult subtype; a new subtype would stop this from compiling until it is handled
        // here and in every other method.
        return when (val result = RequestManager.instance.request("marketing/common/banner-list/v100", paramMap)) {
            is RequestResult.Success -> {
                // Only the decoding sits inside this try; the request call above is outside it, so
                // an exception thrown by request itself is not caught in this method.
                try {
                    // Builds the parameterized type HttpResultEntity<BannerListEntity>; passing
                    // only the raw class would leave Gson without the type argument, and fields of
                    // that type would be filled with generic maps instead of BannerListEntity
                    // objects.
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(BannerListEntity::class.java)
                        .build()
                    // This return leaves the function directly with the decoded value; only the
                    // catch branch yields a value back to the when. A malformed body makes
                    // fromJson throw and lands in the catch.
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    // The exception is printed to standard error and then swallowed; the caller
                    // sees only the fallback entity below.
                    e.printStackTrace()
                    // Parse-failure fallback: code "-100000", message "返回结果异常" (abnormal result),
                    // null third argument and false fourth argument. Transport failures use the
                    // same code, so callers can tell the two cases apart only by the message text.
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                // The message is the status code followed directly by a text, with no separator:
                // statusCode 500 with a SocketTimeoutException gives "500服务器响应超时".
                // ConnectException is tested first because it extends SocketException; if it were
                // tested later it would fall into the timeout branch.
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取首页点位数据
     */
    suspend fun getHomeDots(): HttpResultEntity<HomeDotsEntity> {
        // Empty map: this method takes nothing from the caller to send.
        val paramMap = hashMapOf<String, Any>()
        // Same Success and Failure handling as getBannerList; only the path and the decoded type
        // HomeDotsEntity differ.
        return when (val result = RequestManager.instance.request("marketing/index/dots/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(HomeDotsEntity::class.java)
                        .build()
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                // A ConnectException and any unmatched error both end in "请求失败" (request failed),
                // so only UnknownHostException and socket errors get their own text.
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取爆品列表tab
     */
    suspend fun getBurstTabList(): HttpResultEntity<HomeBurstTabResult> {
        val paramMap = hashMapOf<String, Any>()
        // Same flow, decoding the body into HomeBurstTabResult.
        return when (val result = RequestManager.instance.request("marketing/index/tab-list/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(HomeBurstTabResult::class.java)
                        .build()
                    // The decoded entity is returned as is; its code and fourth field are not
                    // checked here, which leaves a server-side error for the caller to detect.
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取分类tab
     */
    suspend fun getCategoryTab(): HttpResultEntity<CategoryTabResult> {
        val paramMap = hashMapOf<String, Any>()
        // Same flow, decoding into CategoryTabResult.
        return when (val result = RequestManager.instance.request("marketing/common/category-tab/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(CategoryTabResult::class.java)
                        .build()
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    // As in every method here, the only trace of a decode error is this stack
                    // trace; it does not include the endpoint path.
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取网格化数据
     */
    suspend fun getGridding(): HttpResultEntity<GriddingEntity> {
        // Reads the invite code from the session when the call is made, not when the object is
        // created. If there is no login model, or its code is null, an empty string is sent, so
        // the "memberInviteCode" key is present on every call.
        val memberInviteCode = UserSessionManager.userLoginModel?.memberInviteCode ?: ""
        val paramMap = hashMapOf<String, Any>(
            "memberInviteCode" to memberInviteCode
        )
        // Same flow, decoding into GriddingEntity.
        return when (val result = RequestManager.instance.request("marketing/index/gridding/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(GriddingEntity::class.java)
                        .build()
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取店铺简介
     */
    suspend fun getShopBrief(): HttpResultEntity<ShopBriefEntity> {
        val paramMap = hashMapOf<String, Any>()
        // Same flow with no caller parameters, decoding into ShopBriefEntity.
        return when (val result = RequestManager.instance.request("marketing/index/shop-brief/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(ShopBriefEntity::class.java)
                        .build()
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                // Same failure mapping as the other methods; the code string is identical, and
                // only the status code and the exception class change the message.
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取文案详情
     */
    suspend fun getCopyDetail(): HttpResultEntity<CopyDetailEntity> {
        val paramMap = hashMapOf<String, Any>()
        // Same flow with no caller parameters, decoding into CopyDetailEntity.
        return when (val result = RequestManager.instance.request("marketing/common/copy-detail/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(CopyDetailEntity::class.java)
                        .build()
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取首页主广告
     */
    suspend fun getMainAdvertising(
        categoryId: String
    ): HttpResultEntity<MainAdvertisingEntity> {
        // categoryId is sent unchanged under "categoryId", the same key getActivityBrandList uses.
        val paramMap = hashMapOf<String, Any>(
            "categoryId" to categoryId
        )
        // Same flow, decoding into MainAdvertisingEntity.
        return when (val result = RequestManager.instance.request("marketing/index/main-advertising/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(MainAdvertisingEntity::class.java)
                        .build()
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取爆品列表数据
     */
    suspend fun getBurstGoodsList(
        type: String,
        pageNum: Int,
        pageSize: Int
    ): HttpResultEntity<HomeBurstGoodsResult> {
        // pageNum and pageSize are boxed Ints in the Any-typed map and are not range-checked, so 0
        // or negative values are sent as given; how they are written into the request is left to
        // RequestManager.
        val paramMap = hashMapOf<String, Any>(
            "type" to type,
            "pageNum" to pageNum,
            "pageSize" to pageSize
        )
        return when (val result = RequestManager.instance.request("marketing/index/hot-sale/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    // Named resultType because this method's String parameter is already called
                    // type; reusing that name inside the try would shadow the parameter.
                    val resultType = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(HomeBurstGoodsResult::class.java)
                        .build()
                    // Returns the decoded HomeBurstGoodsResult directly, as in the other methods;
                    // the catch below handles malformed bodies.
                    return Gson().fromJson(result.value, resultType)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }

    /**
     * 获取活动品牌列表数据
     */
    suspend fun getActivityBrandList(
        categoryId: String,
        pageNum: Int,
        pageSize: Int = 10,
        timeSort: Int,
        saleSort: Int
    ): HttpResultEntity<HomeActivityBrandResult> {
        // pageSize defaults to 10 but comes before timeSort and saleSort, which have no defaults.
        // A caller that omits pageSize must therefore pass those two by name, e.g.
        // getActivityBrandList("1", 1, timeSort = 0, saleSort = 1). All five values are sent
        // unchanged.
        val paramMap = hashMapOf<String, Any>(
            "categoryId" to categoryId,
            "pageNum" to pageNum,
            "pageSize" to pageSize,
            "timeSort" to timeSort,
            "saleSort" to saleSort
        )
        // Same flow, decoding into HomeActivityBrandResult.
        return when (val result = RequestManager.instance.request("marketing/common/activity-list/v100", paramMap)) {
            is RequestResult.Success -> {
                try {
                    val type = TypeBuilder
                        .newInstance(HttpResultEntity::class.java)
                        .addTypeParam(HomeActivityBrandResult::class.java)
                        .build()
                    return Gson().fromJson(result.value, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    HttpResultEntity(
                        "-100000",
                        "返回结果异常",
                        null,
                        false
                    )
                }
            }
            is RequestResult.Failure -> {
                // Same fallback as every other method: the fixed code, a message built from
                // statusCode plus the exception text, a null third argument and false as the
                // fourth.
                HttpResultEntity(
                    "-100000",
                    "${result.statusCode}" + if (result.error is ConnectException) {
                        "请求失败"
                    } else if (result.error is UnknownHostException) {
                        "请检查网络连接"
                    } else if (result.error is SocketTimeoutException || result.error is SocketException) {
                        "服务器响应超时"
                    } else {
                        "请求失败"
                    },
                    null,
                    false
                )
            }
        }
    }
}
