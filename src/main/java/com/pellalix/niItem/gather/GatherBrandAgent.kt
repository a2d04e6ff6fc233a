/*
 * Loads brand activities for the id string found in the fragment's arguments and shows them
 * through the shared brand activity list. onCreate reads "activityIds", turns on pull-to-refresh
 * without load-more, and calls autoRefresh. The refresh handler then fetches in a coroutine,
 * replaces the list, sets the page title and asks the cell manager to redraw. The sort values stay
 * at zero.
 */
package com.pellalix.niItem.gather

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.dalbelix.BrandActivityCell
import app.brand.cell.BrandSortCell
import app.api.BrandWallApi
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.VMBrandActivity
import kotlinx.coroutines.launch

class GatherBrandAgent(
    fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?
) : BrandActivityAgent(fragment, bridge, pageContainer), BrandSortCell.SortListener {

    override val brandActivityList: MutableList<VMBrandActivity> = mutableListOf()
    override val saleSort = 0
    override val timeSort = 0
    override val sortIndex = 0

    private var mActivityIds: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableRefresh = true
        enableLoadMore = false
        val arguments = fragment?.arguments
        if (arguments != null) {
            // A request happens only when the key is present. An empty string still triggers a
            // refresh, which the handler ends at once.
            arguments.getString("activityIds")?.let {
                mActivityIds = it
                autoRefresh()
            }
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()

        launch {
            // Without ids, the refresh is still finished so the indicator does not keep spinning.
            if (mActivityIds.isEmpty()) {
                finishRefresh()
                return@launch
            }
            val ret = BrandWallApi.fetchActivitiesByIds(mActivityIds)
            // Finishing before the result check stops the indicator on both success and failure.
            finishRefresh()

            if (ret.isSuccess()) {
                val data = ret.result?.list ?: listOf()
                val newData = data.map {
                    return@map it.toVMBrandActivity()
                }
                // Each refresh replaces the list instead of appending, since load-more is off. A
                // null result or list clears the page.
                brandActivityList.clear()
                brandActivityList.apply {
                    addAll(newData)
                }
                // 设置主页面 title
                containerFragment?.setWhiteTitle(ret.result?.title ?: "")
            } else {
                ToastUtil.show(ret.msg)
            }
            // This runs on both branches, so after a failed call the cells redraw with the
            // previous list.
            hostCellManager?.notifyCellChanged()
        }
    }


    override fun initCellInterface(): BrandActivityCell {
        return BrandActivityCell(context, this)
    }

    override fun setSaleSort() {

    }

    override fun setTimeSort() {

    }

    override fun setComplexSort() {

    }
}
