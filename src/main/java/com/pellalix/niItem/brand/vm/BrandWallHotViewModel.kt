/*
 * Holds the brand wall list for one screen, keyed by category, and exposes it to the UI as
 * LiveData, together with refresh and load-more status flags. refreshBrandWallList serves a cached
 * list unless forced, and on a cache miss it re-runs itself as a forced fetch. Category 0 is paged
 * 20 at a time through the page counter. Other categories come in one request that merges today's
 * and older brands. loadMoreBrandWallList appends further pages to the cached category 0 list, so
 * a refresh must run first to reset paging.
 */
package com.pellalix.niItem.brand.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.api.BrandWallApi

import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandWallModel

import kotlinx.coroutines.launch

class BrandWallHotViewModel : ViewModel() {
    /**
     * Refresh replaces a category's entry, while load-more appends to it, so category 0's cached
     * list grows with each page.
     */
    private val brandListCache = HashMap<Int, List<BrandWallModel>>()

    private val brandListData by lazy { MutableLiveData<List<BrandWallModel>>() }

    private val refreshStatusData by lazy { MutableLiveData<Boolean>() }

    fun getRefreshStatus(): LiveData<Boolean> = getRefreshStatusData()

    private fun postRefreshStatus(status: Boolean) {
        viewModelScope.launch {
            getRefreshStatusData().postValue(status)
        }
    }

    private val loadStatusData by lazy { MutableLiveData<Boolean>() }

    /**
     * This is the next page load-more will fetch. A refresh sets it to 2 after loading page 1, and
     * each successful load-more increments it, e.g. 2 then 3.
     */
    private var page = 1

    fun getBrandWallList(): LiveData<List<BrandWallModel>> = getBrandListData()

    fun getLoadStatus(): LiveData<Boolean> = getLoadStatusData()

    fun refreshBrandWallList(categoryId: Int, forceUpdate: Boolean) {
        // category 0 means "all brands"
        val isAllCategory = (categoryId == 0)
        viewModelScope.launch {
            // A cache hit posts only the list and returns without posting refresh status.
            if (!forceUpdate) {
                val brandWallList = brandListCache[categoryId]
                if (brandWallList == null) {
                    refreshBrandWallList(categoryId, true)
                    return@launch
                }
                getBrandListData().postValue(brandWallList)
                return@launch
            }

            // Non-zero categories request a single page of up to 10000 items, so they are never
            // paged.
            val brandListResult =
                if (!isAllCategory) BrandWallApi.fetchBrandList(categoryId, 1, 10000) else {
                    BrandWallApi.fetchBrandList(categoryId, 1, 20)
                }
            if (brandListResult.isSuccess) {
                val resultBrandList =
                    if (isAllCategory) { // 所有品牌
                        page = 2
                        brandListResult.result?.allList ?: emptyList()
                    } else { // 最新品牌
                        val todayList = brandListResult.result?.todayList ?: emptyList()
                        val oldList = brandListResult.result?.oldList ?: emptyList()
                        // Only the first older entry is flagged, marking the boundary after
                        // today's brands.
                        if (oldList.isNotEmpty()) {
                            // 处理第一个旧的品牌数据用以显示"以往年份之前"
                            oldList[0].isShowLongAgo = true
                        }
                        todayList + oldList
                    }
                brandListCache[categoryId] = resultBrandList
                getBrandListData().postValue(resultBrandList)
            } else {
                ToastUtil.show(brandListResult.msg)
            }
            // This is posted after both success and failure, so the UI can end its refresh
            // indicator either way.
            postRefreshStatus(true)
        }
    }

    fun loadMoreBrandWallList(categoryId: Int) {
        // only the "all brands" category is paged
        if (categoryId != 0) return
        viewModelScope.launch {
            val brandListResult = BrandWallApi.fetchBrandList(categoryId, page, 20)
            if (brandListResult.isSuccess) {
                page++
                val resultBrandList = brandListResult.result?.allList ?: emptyList()
                val lastResultBrandList = brandListCache[categoryId] ?: emptyList()
                val newResultBrandList = lastResultBrandList + resultBrandList
                brandListCache[categoryId] = newResultBrandList
                getBrandListData().postValue(newResultBrandList)
                // An empty page posts false to signal the end of the data. A failure posts true so
                // loading can be retried.
                postLoadStatus(resultBrandList.isNotEmpty())
            } else {
                ToastUtil.show(brandListResult.msg)
                postLoadStatus(true)
            }
        }
    }

    private fun postLoadStatus(status: Boolean) {
        viewModelScope.launch {
            getLoadStatusData().postValue(status)
        }
    }

    /**
     * The JvmName keeps this accessor's JVM signature apart from the getter generated for the
     * delegated property of the same name.
     */
    @JvmName("getBrandListDataOf") private fun getBrandListData() = brandListData

    @JvmName("getLoadStatusDataOf") private fun getLoadStatusData() = loadStatusData

    @JvmName("getRefreshStatusDataOf") private fun getRefreshStatusData() = refreshStatusData

}
