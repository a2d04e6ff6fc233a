/*
 * Shows a paged list of brand activities for one category and list type, taken from the fragment
 * arguments. onCreate reads those arguments, sets the title and starts the first refresh. Both
 * refresh and load-more call requestCategory in a coroutine, which fetches the page held in
 * mPageNum and advances it when the page has data. Refresh replaces the shared
 * mVMBrandActivityList and sets the cell to done or empty, while load-more appends to it.
 * getBrandActivityList returns that same list.
 */
package com.pellalix.niItem.activity_list.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.cell.activity.ActivityEmptyCell
import app.api.SearchApi
import com.dianping.agentsdk.framework.CellStatus
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandActivityModel
import com.pellalix.viewmodel.business.model.IndexBrandActivityModel
import com.pellalix.viewmodel.business.model.VMBrandActivity
import kotlinx.coroutines.launch

class ActivityListItemAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : BrandActivityAgent(fragment, bridge, pageContainer) {
    override fun getBrandActivityList(): MutableList<VMBrandActivity> {
        return mVMBrandActivityList
    }

    private val mActivityListCell: ActivityEmptyCell =
        ActivityEmptyCell(context, this)

    /**
     * Next page to request. It is reset to 1 on refresh and advanced by requestCategory only after
     * a non-empty page.
     */
    private var mPageNum = 1
    private var mCategoryId = 0
    private var mTimeSort = 0
    private var mSaleSort = 0
    private var mTitle = ""
    private var mType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableRefresh = true
        // Without arguments, no title is set and no first load starts.
        fragment?.arguments?.let {
            mCategoryId = it.getInt("categoryId")
            mType = it.getInt("type")
            mTitle = it.getString("title")?:""
            // An empty or missing title falls back to a fixed label chosen by type 1 to 7, or to a
            // generic label for any other value.
            if(mTitle.isEmpty()){
                mTitle = when(mType){
                    1 ->"佣金翻倍"
                    2 ->"热销活动"
                    3 ->"今日上新"
                    4 ->"素材"
                    5 ->"精选品牌"
                    6 ->"优惠专区"
                    7 ->"精选预告"
                    else ->"专区"
                }
            }
            containerFragment?.setWhiteTitle(mTitle)
            onRefreshListener()
        }
    }

    private val mVMBrandActivityList = arrayListOf<VMBrandActivity>()

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            // This is reset before the request so that a refresh always starts from the first
            // page.
            mPageNum = 1
            val cList = requestCategory()
            mVMBrandActivityList.clear()
            mVMBrandActivityList.addAll(cList)
            if (mVMBrandActivityList.isNotEmpty()) {
                mActivityListCell.setLoadingStatus(CellStatus.LoadingStatus.DONE)
            } else {
                mActivityListCell.setLoadingStatus(CellStatus.LoadingStatus.EMPTY)
            }
            finishRefresh()
            updateAgentCell()
        }
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        launch {
            // This appends without resetting the page, and on failure the empty result leaves the
            // list unchanged.
            mVMBrandActivityList.addAll(
                requestCategory()
            )
            finishLoadMore()
            hostCellManager?.notifyCellChanged()
        }

    }

    suspend fun requestCategory(): List<VMBrandActivity> {
        // The third and last parameters of the request keep their defaults
        val res = SearchApi.fetchActivityList(
            mCategoryId,
            mPageNum,
            timeSort = mTimeSort,
            saleSort = mSaleSort,
            type = mType
        )
        if (res.isSuccess) {
            val activityList =
                (res.result as? IndexBrandActivityModel)?.list ?: emptyList<BrandActivityModel>()
            // For example, a first page with 20 items moves mPageNum to 2, and an empty later page
            // turns load-more off and keeps the page number.
            if (activityList.isNullOrEmpty()) {
                enableLoadMore = false
            } else {
                enableLoadMore = true
                mPageNum++
            }
            val vmList: ArrayList<VMBrandActivity> = arrayListOf()
            for (model in activityList) {
                vmList.add(model.toVMBrandActivity())
            }
            return vmList
        } else {
            ToastUtil.show(res.msg)
            return emptyList()
        }
    }

    override fun initCellInterface(): ActivityEmptyCell {
        return mActivityListCell
    }
}
