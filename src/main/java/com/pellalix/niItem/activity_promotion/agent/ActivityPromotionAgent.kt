/*
 * Loads paged brand activities from SearchApi using filters read from the fragment arguments,
 * converts each model to VMBrandActivity, and keeps them in the list the base agent reads through
 * getBrandActivityList. Refresh resets the page to 1 and replaces the list, while load more
 * appends to it. Both paths go through requestCategory, which shares mPageNum and moves it forward
 * only after a non-empty page.
 */
package com.pellalix.niItem.activity_promotion.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.CellStatus
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandActivityModel
import com.pellalix.viewmodel.business.model.VMBrandActivity

import app.cell.activity.ActivityEmptyCell
import app.api.SearchApi

import kotlinx.coroutines.launch

class ActivityPromotionAgent(
    fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?
) : BrandActivityAgent(fragment, bridge, pageContainer) {

    private var mCategoryId = 0
    private var mType = 0
    private var mSaleSort = 0
    private var mTimeSort = 0
    /**
     * Next page to request. It starts at 1, refresh resets it, and requestCategory increments it
     * after each successful non-empty page.
     */
    private var mPageNum = 1

    private val mActivityPromotionCell = ActivityEmptyCell(context, this)


    /**
     * Whenever arguments exist this is overwritten, with 0 if "IsPre" is missing, so 2 is kept
     * only when the fragment has no arguments.
     */
    private var mIsPre = 2
    private val mVMBrandActivityList: MutableList<VMBrandActivity> = mutableListOf()

    override fun getBrandActivityList(): List<VMBrandActivity> = mVMBrandActivityList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableRefresh = true
        fragment?.arguments?.run {
            mCategoryId = this.getInt("categoryId")
            mType = this.getInt("type")
            mIsPre = this.getInt("IsPre")
            // The first load runs only when the fragment has arguments.
            autoRefresh()
        }
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        launch {
            // A failed or empty request adds nothing and leaves the page number unchanged.
            mVMBrandActivityList.addAll(requestCategory())
            finishLoadMore()
            hostCellManager?.notifyCellChanged()
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            mPageNum = 1
            val vmBrandActivityList = requestCategory()
            // The list is cleared only after the request returns, so old items stay until new data
            // arrives.
            mVMBrandActivityList.clear()
            mVMBrandActivityList.addAll(vmBrandActivityList)
            // Either an empty first page or a failed request leaves the list empty, which shows
            // the EMPTY state.
            if (mVMBrandActivityList.isNotEmpty()) {
                mActivityPromotionCell.setLoadingStatus(CellStatus.LoadingStatus.DONE)
            } else {
                mActivityPromotionCell.setLoadingStatus(CellStatus.LoadingStatus.EMPTY)
            }
            finishRefresh()
            updateAgentCell()
        }
    }

    suspend fun requestCategory(): List<VMBrandActivity> {
        val httpResult = SearchApi.fetchBrandActivities(
            mCategoryId,
            mPageNum,
            timeSort = mTimeSort,
            saleSort = mSaleSort,
            type = mType,
            isPre = mIsPre
        )
        val vmBrandActivityList: MutableList<VMBrandActivity> = mutableListOf()
        // On failure, enableLoadMore and mPageNum are left as they were and an empty list is
        // returned.
        if (httpResult.isSuccess()) {
            val brandActivityList: List<BrandActivityModel> =
                httpResult.result?.list ?: listOf()
            if (brandActivityList.isEmpty()) {
                enableLoadMore = false
            } else {
                enableLoadMore = true
                // For example, if page 1 returns 10 items, the next call asks for page 2.
                mPageNum++
            }
            brandActivityList.forEach {
                vmBrandActivityList.add(it.toVMBrandActivity())
            }
        } else {
            // 请求错误
            ToastUtil.show(httpResult.msg)
        }
        return vmBrandActivityList
    }

    override fun initCellInterface(): ActivityEmptyCell = mActivityPromotionCell

}
