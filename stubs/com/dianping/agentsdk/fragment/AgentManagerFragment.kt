// Stand-in for Shield's AgentManagerFragment (com.dianping.agentsdk.fragment), which no registry
// serves; written from the project's pages. The fragment of a Shield page, on Fragmentation's
// SupportFragment as the app's pages are: it owns the page's whiteboard, cell manager and page
// container, creates the agents that the first shown agent config names (and those their agents'
// generaterConfigs name), has the cell manager lay their cells out in the agent container view, and
// passes its lifecycle on to the agents and the page container.
package com.dianping.agentsdk.fragment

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
import com.dianping.agentsdk.manager.SectionRecyclerCellManager
import com.dianping.shield.agent.LightAgent
import com.dianping.shield.bridge.feature.ShieldGlobalFeatureInterface
import com.dianping.shield.entity.ExposeAction
import com.dianping.shield.entity.PageDividerThemeParams
import me.yokeyword.fragmentation.SupportFragment

abstract class AgentManagerFragment : SupportFragment(), DriverInterface {
    private val pageWhiteBoard = WhiteBoard()

    override fun getWhiteBoard(): WhiteBoard = pageWhiteBoard

    /** The page's whiteboard, read as a property too. */
    val whiteBoard: WhiteBoard @JvmName("whiteBoard") get() = pageWhiteBoard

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

    /** The page's agents, in page order. */
    val agents = ArrayList<AgentInterface>()

    /** The page's agent manager, which finds its agents by the names their config gives them. */
    val hostAgentManager: AgentManagerFragment @JvmName("hostAgentManager") get() = this

    fun findAgent(name: String): AgentInterface? = agents.firstOrNull { it.hostName == name }

    /** Whether the page's toolbar is light: white, with a dark title and back icon. */
    open val isLight: Boolean get() = true

    /** The page's agent configs; the first that shouldShow lays the page out. */
    abstract fun getAgentConfigs(): ArrayList<AgentListConfig>?

    open fun initCellManager(): CellManagerInterface<*> = SectionRecyclerCellManager(requireContext())

    /** The view around the agents' list; null for a page that makes its own view. */
    open fun initializePageContainer(): PageContainerInterface<*>? = null

    /** The list that the agents' cells are laid out in. */
    fun setAgentContainerView(containerView: ViewGroup?) {
        @Suppress("UNCHECKED_CAST")
        if (containerView != null) (cellManager as CellManagerInterface<ViewGroup>?)?.setAgentContainerView(containerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cellManager = initCellManager()
        pageContainer = initializePageContainer()
        pageContainer?.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val page = pageContainer ?: return super.onCreateView(inflater, container, savedInstanceState)
        listFromPageContainer = true
        return page.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        pageContainer?.onActivityCreated(savedInstanceState)
        if (listFromPageContainer) setAgentContainerView(pageContainer?.getAgentContainerView())
        initAgents(savedInstanceState)
    }

    /** Creates the page's agents from getAgentConfigs(), once the fragment's view exists. */
    open fun initAgents(savedInstanceState: Bundle?) = resetAgents(savedInstanceState, getAgentConfigs())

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
                .newInstance(this, this, pageContainer) ?: continue
            agent.hostName = name
            agent.index = if (parentIndex.isEmpty()) info.index else "$parentIndex:${info.index}"
            (agent as? LightAgent)?.arguments = info.arguments
            agents.add(agent)
            agent.onCreate(savedInstanceState)
            cellManager?.addAgentCell(agent)
            (agent as? LightAgent)?.generaterConfigs()?.let { createAgents(it, agent.index, savedInstanceState) }
        }
    }

    override fun onResume() {
        super.onResume()
        pageContainer?.onResume()
        agents.toList().forEach { it.onResume() }
    }

    override fun onPause() {
        super.onPause()
        pageContainer?.onPause()
        agents.toList().forEach { it.onPause() }
    }

    override fun onStop() {
        super.onStop()
        pageContainer?.onStop()
        agents.toList().forEach { it.onStop() }
    }

    override fun onDestroy() {
        agents.reversed().forEach { it.onDestroy() }
        agents.clear()
        pageContainer?.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pageContainer?.onSaveInstanceState(outState)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pageContainer?.onActivityResult(requestCode, resultCode, data)
        agents.toList().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        agents.toList().forEach { (it as? LightAgent)?.onSupportVisible() }
    }
}
