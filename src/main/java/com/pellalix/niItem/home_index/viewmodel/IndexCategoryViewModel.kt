/*
 * Loads the home page's top category tabs and the shop brief, publishing both through LiveData.
 * getIndexCategory refetches only when the cache window has passed or the agent role has changed.
 * It then replaces the list directly, asks the user through a dialog, or keeps the old tabs.
 * updateCategoryList is the only place that rewrites the category list, the titles and the
 * selection.
 */
package com.pellalix.niItem.home_index.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.session.UserSessionManager
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.api.marketing.model.CategoryTabModel
import com.pellalix.viewmodel.business.api.marketing.model.ShopBriefEntity
import com.evdalin.common.base.BaseViewModel
import java.util.Date
import kotlinx.coroutines.launch

class IndexCategoryViewModel : BaseViewModel() {
    /**
     * Epoch seconds of the last successful fetch; 0 means none yet, so the first result is applied
     * without a dialog.
     */
    private var lastRequestTime = 0L

    //是否已登录
    private var loggedIn = false

    /**
     * Example: a fetch at 1000s and a call at 1500s give 500, which is not above 600, so nothing
     * is requested unless the role changed.
     */
    private val cacheExpireSeconds = 600

    private val categoryList = ArrayList<CategoryTabModel>()
    private val titleList = ArrayList<String>()
    val titles: List<String> = titleList

    private val mCategories = MutableLiveData<List<CategoryTabModel>>()
    val categories: MutableLiveData<List<CategoryTabModel>> = mCategories


    /****   店铺简要信息   ****/
    private val mShopBrief = MutableLiveData<ShopBriefEntity>()
    val shopBrief:MutableLiveData<ShopBriefEntity> = mShopBrief

    /****   保存当前选中下标   ****/
    private val mSelectedIndex = MutableLiveData<Int>().apply { value = -1 }
    val selectedIndex = mSelectedIndex

    /****   请求服务器，获取最新分类数据   ****/
    fun getIndexCategory(context: Context) {
        viewModelScope.launch {
            // Date().time is in milliseconds; dividing gives seconds to match lastRequestTime and
            // cacheExpireSeconds.
            val curTime = Date().time / 1000
            val duringTime = curTime - lastRequestTime
            val curRole = UserSessionManager.isAgentRole()
            val isRoleChanged = loggedIn != curRole
            val isShouldRequest = duringTime > cacheExpireSeconds || isRoleChanged
            if (!isShouldRequest) return@launch

            //请求服务器接口
            val resEntity = MarketingApi.getCategoryTab()
            if (resEntity.isSuccess()) {
                val tabModelList = resEntity.result?.list ?: emptyList()
                //登录状态没有变化的情况需要比对拉取到的最新数据里面是否有新的分类
                if (!isRoleChanged) {
                    var isNeedToUpdate = false
                    // Compares ids position by position over the new list only, with a null id
                    // read as -1; a new list that just drops trailing entries counts as unchanged.
                    for (index in tabModelList.indices) {
                        val preCategoryId = categoryList.getOrNull(index)?.categoryId ?: -1
                        val curCategoryId = tabModelList[index].categoryId ?: -1
                        if (preCategoryId != curCategoryId) {
                            isNeedToUpdate = true
                            break
                        }
                    }
                    if (lastRequestTime == 0L) {
                        updateCategoryList(tabModelList)
                    } else if (isNeedToUpdate) {
                        NormalDialog(context).run {
                            setContent("检测到顶部分类有新数据，是否刷新？")
                            setConfirmBtnText("刷新")
                            setConfirmListener {
                                updateCategoryList(tabModelList)
                            }
                            setCancelListener { }
                            showDialog()
                        }
                    }
                } else {//登录状态变化会重新设置列表数据
                    updateCategoryList(tabModelList)
                }
                // Updated even when the dialog is declined, so another prompt waits until the
                // cache window passes again.
                lastRequestTime = curTime
                loggedIn = curRole
            } else {
                // On failure the timestamp and role stay as they were, so the next call requests
                // again.
                ToastUtil.show(resEntity.errorMsg())
            }
        }
    }


    /**   更新顶部分类列表数据   **/
    private fun updateCategoryList(list: List<CategoryTabModel>) {
        // Selection is reset before the new list is posted, so observers never keep an index from
        // the old tabs.
        mSelectedIndex.postValue(-1)
        categoryList.clear()
        categoryList.addAll(list)
        // Observers get a separate list instead of categoryList itself.
        val newList = ArrayList<CategoryTabModel>()
        val titles = ArrayList<String>()
        list.forEach {
            titles.add(it.title)
            newList.add(it)
        }
        // titles is a live view of titleList and changes at once, while categories arrives later
        // via postValue.
        titleList.clear()
        titleList.addAll(titles)

        mCategories.postValue(newList)
    }

    /**   请求商店头像   **/
    fun requestShopAvatar() {
        viewModelScope.launch {
            // A failed response is ignored; shopBrief keeps its previous value.
            launch {
                val resEntity = MarketingApi.getShopBrief()
                if (resEntity.isSuccess()) {
                    shopBrief.postValue(resEntity.result)
                }
            }
        }
    }
}
