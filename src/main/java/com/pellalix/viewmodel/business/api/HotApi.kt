/*
 * Wraps the hot-product endpoints as suspend calls. Each method copies its arguments into a
 * string-keyed map and passes it, with a path and the expected result class, to Http.instance,
 * returning that HttpResult directly. Detail and the V100 list use post, while the sub-list config
 * and the paged list use get. This object keeps no state between calls.
 */
package com.pellalix.viewmodel.business.api

import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.HotProductListResultModel
import com.pellalix.viewmodel.business.model.HotProductListV100ResultModel
import com.pellalix.viewmodel.business.model.HotSubListResultModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.repository.http.Http

object HotApi {
    /**
     * Returns the object itself, so HotApi.instance and HotApi are the same reference.
     */
    val instance: HotApi get() = this

    /**
     * value holds the strings "index" and "list", but the show parameters below take a plain
     * String rather than this enum.
     */
    enum class HotConfigSource(val value: String) {
        INDEX("index"), LIST("list");
    }

    suspend fun getHotProductDetail(
        activityId: String,
        productId: String
    ): HttpResult<HotProductDetail> {
        val map = hashMapOf<String, String>()
        map["activityId"] = activityId
        map["productId"] = productId
        return Http.instance.post(
            url = "/v1/hot/detail",
            params = map,
            clsT = HotProductDetail::class.java
        )
    }


    suspend fun getHotProductListV100(
        className: String
    ): HttpResult<HotProductListV100ResultModel> {
        val map = hashMapOf<String, String>()
        map["class"] = className
        return Http.instance.post(
            url = "/v100/hot/getList",
            params = map,
            clsT = HotProductListV100ResultModel::class.java
        )
    }

    /**
     * show is sent unchanged as the only query parameter.
     */
    suspend fun getHotSubList(
        show: String
    ): HttpResult<HotSubListResultModel> {
        val map = hashMapOf<String, String>()
        map["show"] = show
        return Http.instance.get(
            url = "/v1/hot/hot-config",
            params = map,
            clsT = HotSubListResultModel::class.java
        )
    }

    /**
     * Omitted arguments fall back to pageSize 20 and isPreHot "0", so a call with subType, pageNum
     * 1 and show sends five parameters.
     */
    suspend fun getHotProductList(
        subType: String,
        pageNum: Int,
        pageSize: Int = 20,
        show: String,
        isPreHot: String = "0"
    ): HttpResult<HotProductListResultModel> {
        // Typed Any because pageNum and pageSize stay Int while the others are String; turning
        // them into query text is left to Http.
        val map = hashMapOf<String, Any>()
        map["subType"] = subType
        map["pageNum"] = pageNum
        map["pageSize"] = pageSize
        map["isPreHot"] = isPreHot
        map["show"] = show
        return Http.instance.get(
            url = "/v1/hot/hot-list",
            params = map,
            clsT = HotProductListResultModel::class.java
        )
    }
}
