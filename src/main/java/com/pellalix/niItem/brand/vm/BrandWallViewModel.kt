/*
 * Fetches the dynamic config through SearchApi, keeps only categories whose fType is 3, and
 * publishes them through categories. selectCategory publishes the chosen category through
 * selectedCategory. The two LiveData are updated independently, and nothing here checks that the
 * selection belongs to the list.
 */
package com.pellalix.niItem.brand.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.SearchApi
import app.util2.config.DynamicConfigRequest
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.CategoryModel
import kotlinx.coroutines.launch

/**
 * 类:品牌墙ViewModel
 */
internal class BrandWallViewModel : ViewModel() {
    private val categoryListLiveData: MutableLiveData<List<CategoryModel>> by lazy {
        MutableLiveData<List<CategoryModel>>()
    }

    val categories: LiveData<List<CategoryModel>>
        get() = categoryListLiveData

    private val selectedCategoryLiveData: MutableLiveData<CategoryModel> by lazy {
        MutableLiveData<CategoryModel>()
    }

    val selectedCategory: LiveData<CategoryModel>
        get() = selectedCategoryLiveData


    /**
     * forceUpdate is passed on in the DynamicConfigRequest. On failure the message is shown and
     * categories keeps its previous value.
     */
    fun refreshCategories(forceUpdate: Boolean = false) {
        viewModelScope.launch {
            val remoteData = SearchApi.fetchDynamicConfig(
                DynamicConfigRequest(forceUpdate = forceUpdate)
            )
            if (remoteData.isSuccess) {
                val list = mutableListOf<CategoryModel>()
                // A missing category list is treated as empty, so an empty list is posted.
                for (category in remoteData.result?.categoryList?: listOf()) {
                    if (category.fType != null && category.fType == 3) {
                        list.add(category)
                    }
                }
                categoryListLiveData.postValue(list)
            } else {
                ToastUtil.show(remoteData.msg)
            }
        }
    }

    fun selectCategory(categoryModel: CategoryModel){
        viewModelScope.launch {
            // postValue delivers asynchronously on the main thread. If several selections are
            // posted before delivery, observers may see only the latest.
            selectedCategoryLiveData.postValue(categoryModel)
        }
    }
}
