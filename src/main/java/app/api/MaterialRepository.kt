package app.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.MainMaterialHeadResponse
import com.pellalix.viewmodel.business.model.MaterialBrandCountModel
import com.pellalix.viewmodel.business.model.MaterialBrandDetailsModel
import com.pellalix.viewmodel.business.model.MaterialListModel
import com.pellalix.viewmodel.business.model.MaterialRobotImgUrl
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 素材 服务支持</p>: marketing copy and images of the brands' activities
 **/
object MaterialRepository {

    suspend fun fetchMaterialList(activityId: String, merchantId: String): HttpResult<MaterialListModel> =
        Http.get("/v1/material/list", hashMapOf("activityId" to activityId, "merchantId" to merchantId), MaterialListModel::class.java)

    /** The material days (a date, or today and tomorrow) with their brands. */
    suspend fun getMainMaterialHead(date: String): HttpResult<MainMaterialHeadResponse> =
        Http.get("/v1/material/head", hashMapOf("date" to date), MainMaterialHeadResponse::class.java)

    suspend fun getMaterialBrandDetails(activityId: String): HttpResult<MaterialBrandDetailsModel> =
        Http.get("/v1/material/brand-detail", hashMapOf("activityId" to activityId), MaterialBrandDetailsModel::class.java)

    /** How many brands start today, start tomorrow and are hot. */
    suspend fun getBrandCount(): HttpResult<MaterialBrandCountModel> = Http.get("/v1/material/brand-count", null, MaterialBrandCountModel::class.java)

    /** The poster image of a product in a template, for the web ("h5") or the mini program ("xcx"). */
    suspend fun getRobotImgUrl(activityId: String, productId: String, template: String, platform: String): HttpResult<MaterialRobotImgUrl> =
        Http.get("/v1/material/robot-img", hashMapOf("activityId" to activityId, "productId" to productId, "template" to template, "platform" to platform), MaterialRobotImgUrl::class.java)
}
