/*
 * Loads a brand activity aggregate list from SearchApi, using an aggregate id and pre-sale flag
 * read from fragment arguments, and exposes it through getBrandActivityList. A refresh resets the
 * page number and replaces the list, then sets the cell status to DONE or EMPTY. A load-more
 * appends to the list. Both go through requestCategory. On success it dismisses any error
 * StateView and can publish head info to the whiteboard. On failure it shows a network or generic
 * error StateView whose retry listeners call onRefreshListener again, then returns an empty list.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import brand.domain.cell.EmptyCell
import app.api.SearchApi
import com.dianping.agentsdk.framework.CellStatus
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.VMBrandActivity
import com.evdalin.common.view.StateView
import kotlinx.coroutines.launch

class BrandDomainAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : BrandActivityAgent(fragment, bridge, pageContainer) {

    private val mBrandDomainCell = EmptyCell(context, this)

    private var stateView: StateView? = null
    private var mPageNum: Int = 1

    private var aggregateId: String = ""
    private var isPreSale: String = ""

    private val mVMBrandActivityList: MutableList<VMBrandActivity> = mutableListOf()


    /**
     * The new view is stored and attached before the previous one is dismissed. If the refresh
     * container's parent is not a ViewGroup, the new view is stored but not attached.
     */
    private fun injectStateView(newStateView: StateView?) {
        val tempStateView = stateView
        stateView = newStateView
        val parent = getRefreshViewContainer()?.parent
        if (parent is ViewGroup) {
            stateView?.attachTo(parent)
        }
        tempStateView?.dismiss()
    }


    override fun getBrandActivityList(): List<VMBrandActivity> {
        return mVMBrandActivityList
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableRefresh = true
        // With no arguments, no initial request is made.
        fragment?.arguments?.also { bundle ->
            aggregateId = bundle.getString("activityAggregateId").orEmpty()
            isPreSale = bundle.getString("isPreSale").orEmpty()

            // 首次进入，请求网络
            onRefreshListener()
        }
        enableLoadMore = false
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMoreListener() {
        super.onLoadMoreListener()

        // Results are appended without changing the cell status, so a failed page adds nothing.
        launch {
            mVMBrandActivityList.addAll(requestCategory())
            finishLoadMore()
            hostCellManager?.notifyCellChanged()
        }
    }

    /**
     * 下拉刷新回调
     */
    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            // Reset before the request so requestCategory treats this as the first page and
            // publishes the head info.
            mPageNum = 1
            val dataList: List<VMBrandActivity> = requestCategory()

            // Cleared only after the request returns, so old items stay until replaced. A failed
            // refresh leaves the list empty and the status EMPTY.
            mVMBrandActivityList.clear()
            mVMBrandActivityList.addAll(dataList)

            if (mVMBrandActivityList.isNotEmpty()) {
                mBrandDomainCell.setStatus(CellStatus.LoadingStatus.DONE)
            } else {
                mBrandDomainCell.setStatus(CellStatus.LoadingStatus.EMPTY)
            }

            finishRefresh()
            updateAgentCell()
        }
    }

    suspend fun requestCategory(): List<VMBrandActivity> {
        val responseData = SearchApi.requestIndexActivityAggregateList(aggregateId, isPreSale)

        if (responseData.isSuccess) {
            val activityList = responseData.result?.activityList ?: emptyList()
            stateView?.dismiss()
            stateView = null

            val aggregateInfo = responseData.result?.aggregateInfo


            // Head info is written under "HEAD_INFO" only on page one and only when the result
            // carries it.
            if (mPageNum == 1 && aggregateInfo != null) {
                whiteBoard?.putParcelable("HEAD_INFO", aggregateInfo)
            }

            return activityList.map { it.toVMBrandActivity() }

        } else {
            // Both the listener and the view type follow the same check. For example, no network
            // gives NetworkRetryClickListener with StateView.networkError.
            val listener = if (responseData.isNetworkUnavailable()) {
                NetworkRetryClickListener(this)
            } else {
                ErrorRetryClickListener(this)
            }
            val stateView = if (responseData.isNetworkUnavailable()) {
                StateView.networkError(context, listener)
            } else {
                StateView.error(context, listener)
            }
            injectStateView(stateView)
            ToastUtil.instance.show(responseData.msg)
            finishRefresh()
            return emptyList()
        }
    }

    override fun initCellInterface(): EmptyCell = mBrandDomainCell
}
