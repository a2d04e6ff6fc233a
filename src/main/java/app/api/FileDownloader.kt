package app.api

import com.pellalix.viewmodel.business.bean.AppThemeBean
import com.pellalix.viewmodel.business.model.CommonGetUnlimitedParamResponse
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.NewPopupResponse
import com.pellalix.viewmodel.business.model.UploadResultModel
import com.pellalix.viewmodel.business.repository.http.Http
import java.io.File

/**
 * <p> 文件与配置 服务支持</p>: downloads and uploads of files, the popups, the app theme and the
 * mini-program share parameters
 **/
object FileDownloader {
    val instance: FileDownloader get() = this

    /** Saves [url] to [filePath]; true when the whole file arrived. */
    suspend fun download(url: String, filePath: String, progress: ((Long, Long) -> Unit)? = null): Boolean =
        Http.download(url, filePath, progressUpdate = progress)
    suspend fun downloadFile(url: String, filePath: String) = download(url, filePath)

    /** Stores an image (type "2" a web page's pick, "3" an id card) and answers its url. */
    suspend fun upload(type: String, file: File): HttpResult<UploadResultModel> =
        Http.upload("/v1/upload/image", hashMapOf<String, Any?>("type" to type), "file", file, UploadResultModel::class.java)

    /** The brand popups that are running now; flag "1" when there are any. */
    suspend fun fetchNewPopup(): HttpResult<NewPopupResponse> = Http.get("/v1/popup/new", null, NewPopupResponse::class.java)

    suspend fun fetchAppTheme(): HttpResult<AppThemeBean> = Http.get("/v1/app/theme", null, AppThemeBean::class.java)

    /** The mini-program page, scene and code image of a share (shareType 1 activity, 2 product, 5 venue). */
    suspend fun fetchMiniParam(activityId: String, itemId: String, shareType: Int, source: String, qrParams: String, venueId: String = "", tabName: String = ""): HttpResult<CommonGetUnlimitedParamResponse> =
        Http.get("/v1/share/mini-param", hashMapOf(
            "activityId" to activityId, "itemId" to itemId, "shareType" to shareType, "source" to source, "qrParams" to qrParams,
            "venueId" to venueId, "tabName" to tabName
        ), CommonGetUnlimitedParamResponse::class.java)
    suspend fun fetchUnlimitedParam(activityId: String, itemId: String, shareType: Int, source: String, qrParams: String) = fetchMiniParam(activityId, itemId, shareType, source, qrParams)
    suspend fun getUnlimitedParam(activityId: String, itemId: String, shareType: Int, source: String, qrParams: String) = fetchMiniParam(activityId, itemId, shareType, source, qrParams)
}
