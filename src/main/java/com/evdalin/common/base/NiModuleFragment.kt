package com.evdalin.common.base

import app.shield.route.RefreshLoadMoreHandler
import com.dianping.agentsdk.fragment.AgentManagerFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * A Shield page whose agents (NiLightAgent) hear the page's pull-to-refresh and load-more: the page
 * hands its refresh layout to setupRefresh, the agents register with getNiFLComponent().
 */
abstract class NiModuleFragment : AgentManagerFragment() {
    private val niFLComponent = RefreshLoadMoreHandler(this)

    fun getNiFLComponent(): RefreshLoadMoreHandler<NiModuleFragment> = niFLComponent

    fun setupRefresh(refreshLayout: RefreshLayout) = niFLComponent.setRefreshLayout(refreshLayout)
}
