package app.api

import com.pellalix.viewmodel.business.model.AgentLoginModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.PlatformInfoList
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 账号登录 服务支持</p>
 *
 * checkMobile sends the first SMS code, login answers the platforms the account may use, and
 * agentLogin signs in to the current platform.
 **/
object AccountApi {

    suspend fun checkMobile(mobile: String): HttpResult<Any> =
        Http.post("/v1/account/check-mobile", hashMapOf("mobile" to mobile), Any::class.java)
    suspend fun coreFormLogin(mobile: String) = checkMobile(mobile)

    suspend fun login(mobile: String, code: String): HttpResult<PlatformInfoList> =
        Http.post("/v1/account/login", hashMapOf("mobile" to mobile, "code" to code), PlatformInfoList::class.java)

    suspend fun agentLogin(mobile: String, code: String): HttpResult<AgentLoginModel> =
        Http.post("/v1/account/agent-login", hashMapOf("mobile" to mobile, "code" to code), AgentLoginModel::class.java)
}
