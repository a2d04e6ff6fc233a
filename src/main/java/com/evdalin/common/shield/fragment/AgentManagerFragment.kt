package com.evdalin.common.shield.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.CellManagerInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.WhiteBoard
import com.dianping.agentsdk.manager.AgentManager
import com.dianping.agentsdk.manager.SectionRecyclerCellManager
import com.evdalin.common.base.CommonFragment

/** A Shield page on CommonFragment: its agent manager sets the page's agents up and hears its lifecycle. */
abstract class AgentManagerFragment : CommonFragment() {
    /** The page's agent manager, which finds its agents by the names their config gives them. */
    val hostAgentManager = AgentManager(this)

    val whiteBoard: WhiteBoard @JvmName("whiteBoard") get() = hostAgentManager.getWhiteBoard()

    fun getWhiteBoard(): WhiteBoard = whiteBoard

    val pageContainer: PageContainerInterface<*>? get() = hostAgentManager.pageContainer

    /** The page's agents, in page order. */
    val agents get() = hostAgentManager.agents

    /** Whether the page's toolbar is light: white, with a dark title and back icon. */
    open val isLight: Boolean get() = true

    /** The page's agent configs; the first that shouldShow lays the page out. */
    abstract fun getAgentConfigs(): ArrayList<AgentListConfig>?

    open fun initCellManager(): CellManagerInterface<*> = SectionRecyclerCellManager(requireContext())

    /** The view around the agents' list; null for a page that makes its own view. */
    open fun initializePageContainer(): PageContainerInterface<*>? = null

    fun setAgentContainerView(containerView: ViewGroup?) = hostAgentManager.setAgentContainerView(containerView)

    /** Creates the page's agents from getAgentConfigs(), once the fragment's view exists. */
    open fun initAgents(savedInstanceState: Bundle?) = resetAgents(savedInstanceState, getAgentConfigs())

    fun resetAgents(savedInstanceState: Bundle?, configs: List<AgentListConfig>?) = hostAgentManager.resetAgents(savedInstanceState, configs)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostAgentManager.onCreate(savedInstanceState, initCellManager(), initializePageContainer())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        hostAgentManager.onCreateView(inflater, container, savedInstanceState) ?: super.onCreateView(inflater, container, savedInstanceState)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        hostAgentManager.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        hostAgentManager.onStart { initAgents(it) }
    }

    override fun onResume() {
        super.onResume()
        hostAgentManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        hostAgentManager.onPause()
    }

    override fun onStop() {
        super.onStop()
        hostAgentManager.onStop()
    }

    override fun onDestroy() {
        hostAgentManager.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        hostAgentManager.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        hostAgentManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        hostAgentManager.onSupportVisible()
    }
}
