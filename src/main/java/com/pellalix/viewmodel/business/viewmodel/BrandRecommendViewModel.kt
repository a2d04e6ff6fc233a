/*
 * Serves network popup data from a cached list, refreshing it once the last successful fetch is
 * over 60 seconds old and dropping popups whose IDs are in an in-memory shown map. That map is
 * reloaded from LocalRepository on flagged refreshes and extended by addShowPopupId, which also
 * persists entries. Coroutines run in the class's own MainScope, cancelled in onCleared.
 */
package com.pellalix.viewmodel.business.viewmodel

import androidx.lifecycle.ViewModel
import app.data.entity.BrandPopup
import app.api.FileDownloader
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.model.BannerConfig
import com.pellalix.viewmodel.business.model.FloatParams
import com.pellalix.viewmodel.business.model.HiddenFloatParams
import com.pellalix.viewmodel.business.model.NewPopupResponse
import com.pellalix.viewmodel.business.model.PopupData
import com.pellalix.viewmodel.room.LocalRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BrandRecommendViewModel : ViewModel(), CoroutineScope by MainScope()  {
    private var popupList = ArrayList<PopupData>()
    /**
     * Starts at zero, so the first call always refreshes; only a successful fetch advances it, so
     * a failed fetch is retried on the next call.
     */
    private var lastFetchTime: Long = 0
    private var shownPopups: MutableMap<String, BrandPopup> = mutableMapOf()

    private val hiddenFloatNames = hashSetOf<String>()

    suspend fun getPopupData(): List<PopupData> {
        if (System.currentTimeMillis() - lastFetchTime > 60_000L) {  // 每60秒刷新一次
            if (popupList.isEmpty()) {
                refreshData()  // 首次加载同步
            } else {
                // This refresh is not awaited, so the call returns the existing list filtered by
                // the current shown map.
                async { refreshData() }
            }
        }
        val result = ArrayList<PopupData>().apply {
            addAll(popupList.filter { !shownPopups.containsKey(it.popId) })
        }
        popupList = result
        return result

    }

    suspend fun refreshData() {
        val result = FileDownloader.fetchNewPopup()
        if (result.isSuccess) {
            lastFetchTime = System.currentTimeMillis()
            // The shown map and the list change only when flag is "1", though lastFetchTime has
            // already advanced.
            var popupResponse = result.result as NewPopupResponse?
            if (popupResponse?.flag == "1") {
                shownPopups = LocalRepository.getAllShownBrand().associateBy { it.popId }.toMutableMap()
                popupList = ArrayList<PopupData>().apply {
                    addAll((result.result as NewPopupResponse).data ?: listOf())
                }
            }
        }
    }

    fun addShowPopupId(show: PopupData) {
        val popId = show.popId
        if (popId != null && !shownPopups.containsKey(popId)) {
            val uuid = UserSessionManager.getUserLoginModel()?.uuid ?: ""
            // The uuid is empty when no user is logged in, and endTime becomes 0 when it is
            // missing or not numeric.
            val endTime = show.endTime?.toLongOrNull() ?: 0L
            val shownBrand = BrandPopup(uuid, endTime, popId)
            // Stored before the database write, so the next getPopupData filters this popup out at
            // once.
            shownPopups[popId] = shownBrand

            // 将展示记录存入数据库
            launch { LocalRepository.insertShownBrand(shownBrand) }
        }
    }

    fun addHiddenFloatParams(floatParams: FloatParams) {
        hiddenFloatNames.add(floatParams.name)
        // Saves every name hidden so far, with duplicates collapsed by the set, stamped with the
        // current time.
        val hiddenFloatNameList = ArrayList<String>().apply { addAll(hiddenFloatNames) }
        val hiddenTime = System.currentTimeMillis()
        val model = HiddenFloatParams(hiddenFloatNameList, hiddenTime)
        UserSessionManager.saveHiddenFloatParams(model)
    }

    /**
     * Returns null when banners is empty or every banner name has been closed.
     */
    fun getFirstVisibleBanner(): BannerConfig? {
        return banners.firstOrNull {
            !closedBannerNames.contains(it.name)
        }
    }

    // 暂存已关闭的名称（初始为空）
    private val closedBannerNames = hashSetOf<String>()
    private val banners = arrayListOf<BannerConfig>()

    fun addClosedBanner(name: String) {
        closedBannerNames.add(name)
    }

    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    companion object
}
