package com.evdalin.common.base

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import app.shield.route.RefreshLoadMoreHandler
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.WhiteBoard
import com.dianping.agentsdk.manager.AgentManager
import com.dianping.agentsdk.manager.SectionRecyclerCellManager
import com.obrerex.ubt.UbtManger
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * A Shield page on NiFragment whose agents (NiLightAgent) hear the page's pull-to-refresh and load-more:
 * the page hands its refresh layout to setupRefresh, the agents register with getNiFLComponent(). Its
 * agent manager sets the agents of the first shown agent config up and hears the page's lifecycle.
 */
abstract class NiModuleFragment : NiFragment() {
    private val niFLComponent = RefreshLoadMoreHandler(this)

    fun getNiFLComponent(): RefreshLoadMoreHandler<NiModuleFragment> = niFLComponent

    fun setupRefresh(refreshLayout: RefreshLayout) = niFLComponent.setRefreshLayout(refreshLayout)

    private val agentManager = AgentManager(this)

    val whiteBoard: WhiteBoard get() = agentManager.getWhiteBoard()

    /** The page's agent configs; the first that shouldShow lays the page out. */
    abstract fun getAgentConfigs(): ArrayList<AgentListConfig>?

    fun setAgentContainerView(containerView: ViewGroup?) = agentManager.setAgentContainerView(containerView)

    fun getTrackPage(): String = getPageKey()

    open fun reportPageView() = UbtManger.trackPageView(getPageId(), getPageKey())

    override fun trackPageView() = reportPageView()

    open fun isNaviBarVisible(): Boolean = true

    /** The page's enter animation has ended. */
    open fun onFragmentReady(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        agentManager.onCreate(savedInstanceState, SectionRecyclerCellManager(requireContext()), null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        agentManager.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        agentManager.onStart { agentManager.resetAgents(it, getAgentConfigs()) }
    }

    override fun onResume() {
        super.onResume()
        agentManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        agentManager.onPause()
    }

    override fun onStop() {
        super.onStop()
        agentManager.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        agentManager.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        agentManager.onDestroy()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        agentManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        agentManager.onSupportVisible()
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        onFragmentReady(savedInstanceState)
    }
}
