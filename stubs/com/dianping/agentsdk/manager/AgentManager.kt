// Stand-in for Shield's agent manager (com.dianping.agentsdk), which no registry serves; written from
// the project's pages. What a Shield page's fragment owns and hands its lifecycle to: the page's
// whiteboard, cell manager and page container (the agents' bridge). Once for each view of the page,
// when the page starts, it creates the agents that the first shown agent config names (and those
// their agents' generaterConfigs name); the cell manager lays their cells out in the agent container
// view; the lifecycle goes on to the agents and the page container.
package com.dianping.agentsdk.manager

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.CellManagerInterface
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.WhiteBoard
import com.dianping.shield.agent.LightAgent
import com.dianping.shield.bridge.feature.ShieldGlobalFeatureInterface
import com.dianping.shield.entity.ExposeAction
import com.dianping.shield.entity.PageDividerThemeParams

class AgentManager(private val fragment: Fragment) : DriverInterface {
    private val pageWhiteBoard = WhiteBoard()

    override fun getWhiteBoard(): WhiteBoard = pageWhiteBoard

    private var cellManager: CellManagerInterface<*>? = null

    override fun getHostCellManager(): CellManagerInterface<*>? = cellManager

    override fun getFeature(): ShieldGlobalFeatureInterface = feature

    private val feature = object : ShieldGlobalFeatureInterface {
        override fun setPageDividerTheme(params: PageDividerThemeParams) {
            (cellManager as? ShieldGlobalFeatureInterface)?.setPageDividerTheme(params)
        }

        override fun callExposeAction(action: ExposeAction) {
            (cellManager as? ShieldGlobalFeatureInterface)?.callExposeAction(action)
        }
    }

    var pageContainer: PageContainerInterface<*>? = null
        private set

    private var listFromPageContainer = false

    /** The page's view whose agents were set up last. */
    private var setUpFor: View? = null

    /** The page's agents, in page order. */
    val agents = ArrayList<AgentInterface>()

    fun findAgent(name: String): AgentInterface? = agents.firstOrNull { it.hostName == name }

    /** The list that the agents' cells are laid out in. */
    fun setAgentContainerView(containerView: ViewGroup?) {
        @Suppress("UNCHECKED_CAST")
        if (containerView != null) (cellManager as CellManagerInterface<ViewGroup>?)?.setAgentContainerView(containerView)
    }

    fun onCreate(savedInstanceState: Bundle?, cellManager: CellManagerInterface<*>, pageContainer: PageContainerInterface<*>?) {
        this.cellManager = cellManager
        this.pageContainer = pageContainer
        pageContainer?.onCreate(savedInstanceState)
    }

    /** The page container's view; null for a page that makes its own view. */
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val page = pageContainer ?: return null
        listFromPageContainer = true
        return page.onCreateView(inflater, container, savedInstanceState)
    }

    private var savedState: Bundle? = null

    fun onActivityCreated(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        pageContainer?.onActivityCreated(savedInstanceState)
        if (listFromPageContainer) setAgentContainerView(pageContainer?.getAgentContainerView())
    }

    /**
     * Sets the page's agents up by [initAgents] once for each view of the page, when the page starts:
     * however often the page's onActivityCreated ran, its agents see the view as it set it up.
     */
    fun onStart(initAgents: (Bundle?) -> Unit) {
        if (setUpFor === fragment.view) return
        setUpFor = fragment.view
        initAgents(savedState)
    }

    /** Destroys the page's agents and creates them again from these configs. */
    fun resetAgents(savedInstanceState: Bundle?, configs: List<AgentListConfig>?) {
        for (agent in agents.reversed()) {
            cellManager?.removeAllCells(agent)
            agent.onDestroy()
        }
        agents.clear()
        createAgents(configs, "", savedInstanceState)
    }

    private fun createAgents(configs: List<AgentListConfig>?, parentIndex: String, savedInstanceState: Bundle?) {
        val config = configs?.firstOrNull { it.shouldShow() } ?: return
        val infos = config.getAgentInfoList() ?: config.getAgentList().orEmpty().entries.withIndex()
            .associate { (position, entry) -> entry.key to AgentInfo(entry.value, "%04d".format(java.util.Locale.ROOT, position)) }
        for ((name, info) in infos.entries.sortedBy { it.value.index }) {
            val agent = info.agentClass
                .getConstructor(Fragment::class.java, DriverInterface::class.java, PageContainerInterface::class.java)
                .newInstance(fragment, this, pageContainer) ?: continue
            agent.hostName = name
            agent.index = if (parentIndex.isEmpty()) info.index else "$parentIndex:${info.index}"
            (agent as? LightAgent)?.arguments = info.arguments
            agents.add(agent)
            agent.onCreate(savedInstanceState)
            cellManager?.addAgentCell(agent)
            (agent as? LightAgent)?.generaterConfigs()?.let { createAgents(it, agent.index, savedInstanceState) }
        }
    }

    fun onResume() {
        pageContainer?.onResume()
        agents.toList().forEach { it.onResume() }
    }

    fun onPause() {
        pageContainer?.onPause()
        agents.toList().forEach { it.onPause() }
    }

    fun onStop() {
        pageContainer?.onStop()
        agents.toList().forEach { it.onStop() }
    }

    fun onDestroy() {
        agents.reversed().forEach { it.onDestroy() }
        agents.clear()
        pageContainer?.onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle) = pageContainer?.onSaveInstanceState(outState)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pageContainer?.onActivityResult(requestCode, resultCode, data)
        agents.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /** The page became visible to the user again. */
    fun onSupportVisible() = agents.toList().forEach { (it as? LightAgent)?.onSupportVisible() }
}
