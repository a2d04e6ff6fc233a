package com.pellalix.niItem.search_brand.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.api.BrandWallApi
import app.session.UserSessionManager
import search.brand.SearchBrandCell
import app.ext.startFragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.ItemClickInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandWallModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch
import rx.functions.Action1

/**
 * Holds the brand search results for a cell, fetching again from page one when a non-empty keyword
 * is posted to the whiteboard and adding further pages on load more.
 */
class BrandSearchAgent(
        fragment: Fragment?,
        bridge: DriverInterface?,
        pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<SearchBrandCell>(fragment, bridge, pageContainer), SearchBrandCell.BrandListener {

    companion object {
        /**
         * Whiteboard key this agent listens on for the search text; only String values are used.
         */
        const val Key_Search_Keywords = "Search_Keywords"

        /**
         * Whiteboard key set to true after each refresh finishes, even when the request failed and
         * the list is empty.
         */
        const val Key_Show_Search_Result = "Show_Search_Result"
    }

    // Set when a new keyword arrives, so the next request shows a loading indicator
    private var mShowLoadingFromSearch = false

    /**
     * Backing list handed to the cell through getBrandList; item clicks index into it by row.
     */
    private val mBrandWallSearchList = mutableListOf<BrandWallModel>()

    /**
     * Next page to request; reset to 1 on refresh and advanced only after a successful page that
     * has items.
     */
    private var mPageNum = 1

    private var mKeywords = ""

    override fun showDouble(): Boolean {
        return UserSessionManager.isAgentRole()
    }

    override fun getBrandList(): List<BrandWallModel> {
        return mBrandWallSearchList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableRefresh = true
        whiteBoard?.getObservable(Key_Search_Keywords)?.subscribe(Action1<Any?> {
            if (it is String) {
                mKeywords = it
                // An empty keyword is still stored, but it starts no request, so the previous
                // results stay on screen.
                if (mKeywords.isNotEmpty()) {
                    mShowLoadingFromSearch = true
                    onRefreshListener()
                }
            }
        })?.also {
            // Kept with the agent's other subscriptions held in mSubscriptionList.
            mSubscriptionList.add(it)
        }
        baseViewCell.setOnItemClickListener(ItemClickInterface.OnItemClickListener { view, sectionIndex, rowIndex ->
            val brandWallModel = mBrandWallSearchList[rowIndex]
            val bundle = Bundle()
            bundle.putString("activityId", brandWallModel.activityId)
            this.startFragment("/item/activity/detail", bundle)

        })
    }

    override fun initCellInterface(): SearchBrandCell {
        return SearchBrandCell(context, this)
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()

        launch {
            val list = requestSearchBrand()

            // A failed page comes back as an empty list, so nothing is added and the page number
            // stays the same.
            mBrandWallSearchList.addAll(list)

            finishLoadMore()
            updateAgentCell()
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {

            // The page resets before the request, but the list is cleared only after it returns,
            // so old results stay visible while loading; on failure the list ends up empty.
            mPageNum = 1
            val list = requestSearchBrand()
            mBrandWallSearchList.clear()
            mBrandWallSearchList.addAll(list)

            finishRefresh()
            updateAgentCell()

            whiteBoard?.putBoolean(Key_Show_Search_Result, true)
        }
    }

    suspend fun requestSearchBrand(): List<BrandWallModel> {

        // The loading wrapper is used only for the first request after a keyword change; the flag
        // is cleared straight after, so load more and manual refresh run without it.
        var brandResponse = if (!mShowLoadingFromSearch) {
            BrandWallApi.searchBrands(mKeywords, mPageNum)
        } else {
            subscribeLoading {
                BrandWallApi.searchBrands(mKeywords, mPageNum)
            }
        }
        mShowLoadingFromSearch = false
        if (brandResponse.isSuccess) {
            val brandWallSearchModel = brandResponse.result
            val brandWallModels = brandWallSearchModel?.list ?: emptyList()
            // Example: a refresh returns 10 items, so the page becomes 2 and load more stays on;
            // if page 2 comes back empty, load more turns off and the page stays 2.
            if (brandWallModels.isEmpty()) {
                enableLoadMore = false
            } else {
                enableLoadMore = true
                mPageNum++
            }
            return brandWallModels
        } else {
            // On failure the server message is shown, and both enableLoadMore and the page number
            // are left unchanged.
            ToastUtil.show(brandResponse.msg)

            return emptyList()
        }
    }


}
