/*
 * Runs a keyword product search inside one activity page and keeps the results as rows of goods
 * for ItemListCell. A keyword published on the whiteboard triggers a refresh, and pulling down or
 * up on the list triggers refresh or load-more. Both paths call requestSearch, which advances
 * mPageNum and switches load-more on or off. Refresh replaces mShopModelList, while load-more
 * appends to it.
 */
package com.pellalix.niItem.item_search.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.ItemAgent
import com.pellalix.niItem.common.cell.ItemCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.CommonGoodsModel

import app.api.ActivityApi
import app.item.cell.ItemListCell
import app.placeorder.colors.averageAssignFixLength

import kotlinx.coroutines.launch

class ItemSearchAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?,
) : ItemAgent(fragment, bridge, pageContainer), ItemCell.Listener {

    /** 分页 */
    private var mPageNum = 1

    /**
     * Set only when a non-empty keyword arrives from the whiteboard; requestSearch reads it and
     * then clears it, so only that one request is wrapped in subscribeLoading.
     */
    private var mShowLoadingFromSearch = false

    /**
     * Each inner list is one row, produced by averageAssignFixLength(2) and exposed to the cell
     * through itemList.
     */
    private val mShopModelList = mutableListOf<List<CommonGoodsModel>>()

    override val itemList: List<List<CommonGoodsModel>>
        get() = mShopModelList

    private var mKeywords: String = ""

    private var mActivityId = ""

    override fun initCellInterface(): ItemListCell {
        return ItemListCell(context, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableRefresh(true)
        // 获取活动Id
        mActivityId = fragment?.arguments?.getString("activityId") ?: ""

        // An empty keyword is still stored in mKeywords but starts no refresh; the subscription is
        // kept in mSubscriptionList.
        whiteBoard?.getObservable(Key_Search_Keywords)?.subscribe {
            if (it is String) {
                mKeywords = it
                if(mKeywords.isNotEmpty()){
                    mShowLoadingFromSearch = true
                    onRefreshListener()
                }
            }
        }?.let {
            mSubscriptionList.add(it)
        }
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()

        launch {
            val modelList = requestSearch().toMutableList()
            if (modelList.isNotEmpty()) {
                // If the last row holds a single item, it is filled from the new page first. For
                // example, a last row of 1 plus a page of 5 gives a last row of 2, and the
                // remaining 4 go to averageAssignFixLength(2).
                mShopModelList.lastOrNull()?.apply lastGroup@{
                    if (1 == this.size) {
                        ArrayList<CommonGoodsModel>().apply {
                            addAll(this@lastGroup)
                            add(modelList.first())
                            modelList.removeFirst()
                            mShopModelList.removeLast()
                            mShopModelList.add(this)
                        }
                    }
                }
                mShopModelList.addAll(modelList.averageAssignFixLength(2))
            }

            finishLoadMore()
            updateAgentCell()
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()

        launch {
            // The page is reset before the request so that page 1 is fetched; requestSearch then
            // advances it.
            mPageNum = 1
            val modelList = requestSearch()
            // The list is cleared only after the response, so the old rows stay in place while the
            // request is pending.
            mShopModelList.clear()
            mShopModelList.addAll(modelList.averageAssignFixLength(2))
            finishRefresh()
            updateAgentCell()
            whiteBoard?.putBoolean(Key_Show_Search_Result, true)
        }
    }


    suspend fun requestSearch(): List<CommonGoodsModel> {
        val result = if(!mShowLoadingFromSearch){
            ActivityApi.instance.fetchActivityProductList(
                mActivityId,
                mPageNum,
                "",
                mKeywords,
                "0",
                "0",
                "0",
                "",
                ""
            )}else{
            subscribeLoading {
                ActivityApi.instance.fetchActivityProductList(
                    mActivityId,
                    mPageNum,
                    "",
                    mKeywords,
                    "0",
                    "0",
                    "0",
                    "",
                    ""
                )
            }
        }
        // Cleared whatever the outcome, so later refreshes and load-mores run without
        // subscribeLoading.
        mShowLoadingFromSearch = false
        if(result.isSuccess){
            val shopList =  result.result?.list ?: listOf()
            // 判断是否还有更多的数据
            if (shopList.isEmpty()) {
                // An empty page stops further load-more. mPageNum only advances on a non-empty
                // page, so the next call asks for the following page.
                setEnableLoadMore(false)
            } else {
                setEnableLoadMore(true)
                mPageNum++
            }
            return ArrayList<CommonGoodsModel>().apply {
                shopList.forEach { add(it.toCommonGoodsModel()) }
            }
        }else {
            // On failure the method returns an empty list and leaves the page number and load-more
            // state unchanged.
            ToastUtil.instance.showError(result.msg)
        }
        return listOf()
    }

    companion object {
        /** 关键字搜索 */
        const val Key_Search_Keywords = "Search_Keywords"
        /** 是否显示搜索结果 */
        const val Key_Show_Search_Result = "Show_Search_Result"
    }
}
