package com.pellalix.viewmodel.business.api

import app.util2.config.DynamicConfigRequest
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.UserInfoResultModel
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * 用户中心 服务支持 (the calls that the preloading work makes)
 */
object UserCenterApi {
    val instance: UserCenterApi get() = this

    /** The app's switches and page urls. */
    suspend fun getDynamicConfig(request: DynamicConfigRequest = DynamicConfigRequest()): HttpResult<DynamicConfigModel> {
        return Http.get("/v1/user/dynamic-config", request.toParams(), DynamicConfigModel::class.java)
    }

    /** The signed-in user's account record. */
    suspend fun getUserInfo(request: DynamicConfigRequest = DynamicConfigRequest()): HttpResult<UserInfoResultModel> {
        return Http.get("/v1/user/info", request.toParams(), UserInfoResultModel::class.java)
    }

    private fun DynamicConfigRequest.toParams() = hashMapOf<String, Any>(
        "forceUpdate" to if (forceUpdate) 1 else 0,
        "needEncss" to if (needEncss) 1 else 0,
        "withDetail" to if (withDetail) 1 else 0
    )
}
