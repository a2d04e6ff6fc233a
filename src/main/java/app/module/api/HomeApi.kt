package app.module.api

import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.IndexBannerModel
import com.pellalix.viewmodel.business.repository.http.Http

/**
 * <p> 首页 服务支持</p>
 **/
object HomeApi {

    /** The home page's carousel entries, ad row and category (king) row. */
    suspend fun getIndexBanner(): HttpResult<IndexBannerModel> = Http.get("/v1/index/banner", null, IndexBannerModel::class.java)
}
