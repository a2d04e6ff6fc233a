/*
 * Drives a paged, sortable brand activity feed for the home page, with data from
 * SearchApi.queryLabelBrandActivity. Refresh and load-more both go through requestCategory. It
 * sends the staged mPre* sort values, copies them into the live sort fields only on success, and
 * reverts them on failure. The three sort setters called by BrandSortCell stage new values, ask
 * for a loading dialog on the next request, and start a refresh. mPageNum is shared by all
 * requests: refresh resets it to 1 and each non-empty page advances it.
 */
package com.pellalix.niItem.home.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandActivityModel
import com.pellalix.viewmodel.business.model.CategoryModel
import com.pellalix.viewmodel.business.model.VMBrandActivity

import app.dalbelix.BrandActivityCell
import app.brand.cell.BrandSortCell
import app.api.SearchApi
import app.ext.NavHelper

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页品牌特卖流
 */
class HomeBrandActivityAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : BrandActivityAgent(fragment, bridge, pageContainer),
    BrandSortCell.SortListener {
    companion object {
        /**
         * Whiteboard key under which the first page publishes whether isShowSharePage equals "1".
         */
        const val KEY_SHARE_DATA = "share_data"
    }

    /**
     * Live sort state that the cell reads through the getters; it changes only after a successful
     * request.
     */
    private var mTimeSort: Int = 0
    private var mSaleSort: Int = 0
    private var mSortIndex: Int = 0
    /**
     * Staged sort state sent with the next request; it is copied to the live fields on success and
     * reset from them on failure.
     */
    private var mPreTimeSort: Int = 0
    private var mPreSaleSort: Int = 0
    private var mPreSortIndex: Int = 0
    private var mCategoryId: Int = 0
    /**
     * Set by the sort setters so the next request runs inside subscribeLoading; cleared after that
     * request whether it succeeds or not.
     */
    private var mShowLoadingDialog = false
    private var mPageNum = 1
    private val mVMBrandActivityList = mutableListOf<VMBrandActivity>()
    /**
     * Raw models of every page loaded since the last first-page request; the cell shows
     * mVMBrandActivityList instead.
     */
    private val mBrandActivityModelList = mutableListOf<BrandActivityModel>()

    override fun getBrandActivityList(): List<VMBrandActivity> {
        return mVMBrandActivityList
    }

    override fun getSaleSort() = mSaleSort

    override fun getSortIndex() = mSortIndex

    override fun getTimeSort() = mTimeSort

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableRefresh(true)
        setEnableLoadMore(true)
        fragment?.arguments?.run {
            getParcelable<CategoryModel>("Category")?.apply {
                mCategoryId = categoryId ?: 0
                // A zero id, which is also used when categoryId is null, loads directly through
                // onRefreshListener; any other id goes through autoRefresh.
                if (mCategoryId == 0) {
                    onRefreshListener()
                } else {
                    autoRefresh()
                }
            }
        }
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        launch {
            val data = requestCategory()
            mVMBrandActivityList.addAll(data)
            // requestCategory also returns an empty list on failure, so a failed load-more ends
            // paging the same way as a true last page.
            if (data.isEmpty()) {
                finishLoadMoreWithNoMoreData()
            } else {
                finishLoadMore()
            }
            delay(500)
            hostCellManager?.notifyCellChanged()
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            // The page is reset before the request so that page 1 is fetched; the old items are
            // cleared only after the data returns, so they stay visible meanwhile.
            mPageNum = 1
            val data = requestCategory()
            mVMBrandActivityList.clear()
            mVMBrandActivityList.addAll(data)
            finishRefresh()
            hostCellManager?.notifyCellChanged()
        }
    }

    suspend fun requestCategory(): List<VMBrandActivity> {
        val result = if (!mShowLoadingDialog) {
            SearchApi.queryLabelBrandActivity(mCategoryId, mPageNum, timeSort = mPreTimeSort, saleSort = mPreSaleSort)
        } else {
            subscribeLoading {
                SearchApi.queryLabelBrandActivity(mCategoryId, mPageNum, timeSort = mPreTimeSort, saleSort = mPreSaleSort)
            }
        }
        mShowLoadingDialog = false
        if (result.isSuccess) {
            mSortIndex = mPreSortIndex
            mSaleSort = mPreSaleSort
            mTimeSort = mPreTimeSort
            val data = result.result?.list ?: emptyList()
            // Only the first page resets the raw model list and republishes the share flag.
            if (1 == mPageNum) {
                mBrandActivityModelList.clear()
                whiteBoard?.putBoolean(KEY_SHARE_DATA, result.result?.isShowSharePage == "1")
            }
            mBrandActivityModelList.addAll(data)
            // The page advances only when data arrives, so after an empty page the next load-more
            // asks for the same page again.
            if (data.isNotEmpty()) {
                mPageNum ++
            }
            return data.run {
                map {
                    it.toVMBrandActivity()
                }
            }
        }
        // Reverting means a failed sort tap leaves the visible sort unchanged.
        mPreSortIndex = mSortIndex
        mPreSaleSort = mSaleSort
        mPreTimeSort = mTimeSort
        ToastUtil.instance.show(result.msg)
        return emptyList()
    }

    override fun setComplexSort() {
        mPreSortIndex = 0
        mPreSaleSort = 0
        mPreTimeSort = 0
        mShowLoadingDialog = true
        onRefreshListener()
    }

    override fun setSaleSort() {
        mPreSortIndex = 1
        // Direction toggle: from 0 the first tap gives 2, the next gives 1, and later taps keep 1
        // until another sort resets it to 0.
        mPreSaleSort = if (mPreSaleSort == 0) {
            2
        } else {
            1
        }
        mPreTimeSort = 0
        mShowLoadingDialog = true
        onRefreshListener()
    }

    override fun setTimeSort() {
        mPreSortIndex = 2
        mPreSaleSort = 0
        mPreSaleSort = 0
        // Same toggle as the sale sort; the sale sort is zeroed, so only one sort is active at a
        // time.
        mPreTimeSort = if (mPreTimeSort == 0) {
            2
        } else {
            1
        }
        mShowLoadingDialog = true
        onRefreshListener()
    }

    override fun startShareActivity(row: Int, model: VMBrandActivity) {
        // The share screen receives the activity id, an isActivity flag and channel 1.
        val bundle =  Bundle()
        bundle.putBoolean("isActivity", true)
        bundle.putString("activityId", model.activityId)
        bundle.putInt("channel", 1)
        NavHelper.startFragment(this,"/share/activity", bundle)
    }

    override fun initCellInterface(): BrandActivityCell {
        return BrandSortCell(context, this)
    }
}
