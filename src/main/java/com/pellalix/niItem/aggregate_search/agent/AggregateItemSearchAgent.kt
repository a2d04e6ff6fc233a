/*
 * Runs a paged keyword search and shows the results as a grid of rows of goods. A keyword from the
 * parent fragment's SearchViewModel starts a refresh, which resets to page 1, fetches through
 * requestSearch and replaces every row. Load-more fetches the next page and appends it.
 * requestSearch owns the page counter and the load-more switch, and mFirstLoad sends only the
 * first request after a new keyword through subscribeLoading.
 */
package com.pellalix.niItem.aggregate_search.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.ItemAgent
import com.pellalix.niItem.common.cell.ItemCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.CommonGoodsModel
import com.pellalix.viewmodel.business.viewmodel.SearchViewModel
import app.api.SearchApi
import app.cell.search.ItemListCell
import app.placeorder.colors.averageAssignFixLength
import kotlinx.coroutines.launch

class AggregateItemSearchAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : ItemAgent(fragment, bridge, pageContainer), ItemListCell.ItemListCellListener {
    /**
     * Taken from the parent fragment, so this view model is shared with that fragment's other
     * users. requireParentFragment throws if there is no parent at first access.
     */
    private val mSearchViewModel by lazy {
        ViewModelProvider(this.fragment.requireParentFragment()).get(
            SearchViewModel::class.java
        )
    }
    /**
     * Set by each non-empty keyword and cleared by requestSearch after one request.
     */
    var mFirstLoad: Boolean = false
    /**
     * Each inner list is one row of goods. itemList returns this same instance.
     */
    val mShopModelList: MutableList<List<CommonGoodsModel>> = mutableListOf()
    override val itemList: MutableList<List<CommonGoodsModel>>
        get() = mShopModelList
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only when a page returns
     * goods.
     */
    var mPageNum = 1
    var mKeywords: String = ""

    fun getFirstLoad(): Boolean {
        return mFirstLoad
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableRefresh = true
        // An empty keyword is ignored and leaves the shown results unchanged.
        mSearchViewModel.getSearchData().observe(fragment, Observer {
            mKeywords = it
            //关键词不为空
            if (mKeywords.isNotEmpty()) {
                mFirstLoad = true
                onRefreshListener()
            }
        })
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        launch {
            val data = requestSearch().toMutableList()
            if (data.isNotEmpty()) {
                // If the last row is [c] and the new data is [d, e], the row becomes [c, d] and d
                // is removed before the rest is grouped. Without this step a half-filled row would
                // stay in the middle of the grid.
                val oldItem = mShopModelList.lastOrNull()
                //最后一行只有一个商品时，先用新数据的第一个补齐该行
                if (oldItem != null && oldItem.size == 1) {
                    val newItem: MutableList<CommonGoodsModel> = mutableListOf()
                    newItem.addAll(oldItem)
                    newItem.add(data.first())
                    data.removeFirst()
                    mShopModelList.removeLast()
                    mShopModelList.add(newItem)
                }
                mShopModelList.addAll(data.averageAssignFixLength(2))
            }
            finishLoadMore()
            updateAgentCell()
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            mPageNum = 1
            val data = requestSearch()
            // The list is cleared only after the request returns, so old results stay while
            // loading. A failed request leaves the list empty.
            mShopModelList.clear()
            if (data.isNotEmpty()) {
                mShopModelList.addAll(data.averageAssignFixLength(2))
            }
            finishRefresh()
            updateAgentCell()
            // Runs after every refresh, including an empty or failed one.
            mSearchViewModel.notifyShow(true)
        }
    }

    suspend fun requestSearch(): List<CommonGoodsModel> {
        val response = if(!mFirstLoad) {
            SearchApi.searchItems("1", mKeywords, mPageNum)
        }else{
            subscribeLoading {
                SearchApi.searchItems("1", mKeywords, mPageNum)
            }
        }
        mFirstLoad = false
        // An empty page turns load-more off. A non-empty page turns it on and moves mPageNum
        // forward.
        if (response.isSuccess) {
            val shopList = response.result?.shopList ?: emptyList()
            if (shopList.isEmpty()) {
                enableLoadMore = false
            } else {
                enableLoadMore = true
                mPageNum++
            }
            val list: MutableList<CommonGoodsModel> = mutableListOf()
            for (shop in shopList) {
                list.add(shop.toCommonGoodsModel())
            }
            return list
        } else
            ToastUtil.instance.show(response.msg)
        return emptyList()
    }

    override fun initCellInterface(): ItemCell {
        return ItemListCell(context, this)
    }
}
