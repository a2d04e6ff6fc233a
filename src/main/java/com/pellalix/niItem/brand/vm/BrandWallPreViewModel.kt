/*
 * Loads brand wall lists per category id from BrandWallApi.fetchPreBrandList, caches each list in
 * a map and publishes the current one through brandWalls. refreshCategory serves the cached list
 * unless forced or missing, and otherwise fetches. Category 0 is fetched 20 items per page, while
 * other ids get one page of up to 10000. loadCategoryPage appends later pages for category 0 only,
 * using a page counter that a successful forced refresh of category 0 sets to 2. Completion is
 * reported through refreshStatus and loadStatus.
 */
package com.pellalix.niItem.brand.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.BrandWallApi
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandWallActivityModel
import com.pellalix.viewmodel.business.model.BrandWallModel
import com.pellalix.viewmodel.business.model.HttpResult
import kotlinx.coroutines.launch

internal class BrandWallPreViewModel : ViewModel() {
    private val brandWallLiveData: MutableLiveData<List<BrandWallModel>> by lazy {
        MutableLiveData<List<BrandWallModel>>()
    }

    val brandWalls: LiveData<List<BrandWallModel>>
        get() = brandWallLiveData

    /**
     * Holds the last list for each category id. refreshCategory replaces an entry, and
     * loadCategoryPage appends to the entry for id 0.
     */
    private val modelsByCategory = hashMapOf<Int, List<BrandWallModel>>()

    /**
     * Next page that loadCategoryPage will request for category 0. It only advances on success.
     */
    private var page: Int = 1

    private val loadStatusLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val loadStatus: LiveData<Boolean>
        get() = loadStatusLiveData

    private val refreshStatusLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    fun postRefreshStatus(status: Boolean) {
        viewModelScope.launch {
            refreshStatusLiveData.postValue(status)
        }
    }

    val refreshStatus: LiveData<Boolean>
        get() = refreshStatusLiveData

    fun refreshCategory(categoryId: Int, forceUpdate: Boolean) {
        val isAllCategory = categoryId == 0
        viewModelScope.launch {
            // A non-forced call with no cached entry calls itself again as a forced refresh, so
            // the first view of a category always fetches.
            if (!forceUpdate) {
                val list: List<BrandWallModel>? = modelsByCategory[categoryId]
                if (list == null) {
                    refreshCategory(categoryId, true)
                } else {
                    brandWallLiveData.postValue(list)
                }
            } else {
                val remoteData: HttpResult<BrandWallActivityModel>
                // Non-zero ids fetch their whole list in one request of up to 10000 items, so they
                // are never paged.
                if (!isAllCategory) {
                    remoteData = BrandWallApi
                        .fetchPreBrandList(categoryId, 1, 10000)
                } else {
                    remoteData = BrandWallApi
                        .fetchPreBrandList(categoryId, 1, 20)
                }

                if (remoteData.isSuccess) {
                    // Page 1 has just been loaded, so after a refresh the following
                    // loadCategoryPage calls request pages 2, 3, and so on.
                    if (isAllCategory) page = 2
                    val list = remoteData.result?.list?: listOf()
                    modelsByCategory[categoryId] = list
                    brandWallLiveData.postValue(list)
                } else {
                    ToastUtil.show(remoteData.msg)
                }
                // Posted whether the fetch succeeded or failed.
                postRefreshStatus(true)
            }
        }
    }

    fun postLoadStatus(status: Boolean) {
        viewModelScope.launch {
            loadStatusLiveData.postValue(status)
        }
    }

    fun loadCategoryPage(categoryId: Int) {
        // Only category 0 is paged. Calls for any other id return without doing anything.
        if (categoryId != 0) return
        viewModelScope.launch {
            val remoteData = BrandWallApi
                .fetchPreBrandList(categoryId, page, 20)
            if (remoteData.isSuccess) {
                page++
                val list = remoteData.result?.list?: listOf()
                // Appends the new page to the cached list. For example, 20 cached plus 20 fetched
                // posts 40 items.
                val data = (modelsByCategory[categoryId]?: listOf()).plus(list)

                modelsByCategory[categoryId] = data
                brandWallLiveData.postValue(data)
                // Posts false once a page comes back empty. A failure posts true and leaves page
                // unchanged, so the next call asks for the same page again.
                postLoadStatus(list.isNotEmpty())
            } else {
                ToastUtil.show(remoteData.msg)
                postLoadStatus(true)
            }
        }
    }
}
