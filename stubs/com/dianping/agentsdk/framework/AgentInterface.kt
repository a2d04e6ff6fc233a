// Stand-in for Shield's agent and host interfaces (com.dianping.agentsdk.framework), which no
// registry serves; written from the project's agents. An agent follows its fragment's lifecycle and
// offers one view cell; the host (DriverInterface) gives it the page's whiteboard, cell manager and
// page features.
package com.dianping.agentsdk.framework

import android.content.Intent
import android.os.Bundle
import com.dianping.shield.bridge.feature.ShieldGlobalFeatureInterface

interface AgentInterface {
    /** Where the agent stands on the page: "group.position", zero-padded, so that it sorts. */
    var index: String

    /** The name the agent's config gave it. */
    var hostName: String

    fun onCreate(savedInstanceState: Bundle?)

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun getSectionCellInterface(): SectionCellInterface?
}

interface DriverInterface {
    fun getWhiteBoard(): WhiteBoard

    fun getHostCellManager(): CellManagerInterface<*>?

    fun getFeature(): ShieldGlobalFeatureInterface
}

/** How much of an agent's cell changed. */
enum class UpdateAgentType { UPDATE_ALL, UPDATE_SECTION }

interface CellManagerInterface<T : android.view.ViewGroup> {
    fun setAgentContainerView(containerView: T)

    /** Adds the agent's cell, in its place by the agent's index. */
    fun addAgentCell(agent: AgentInterface)

    fun removeAllCells(agent: AgentInterface)

    fun findCellForAgent(agent: AgentInterface): SectionCellInterface?

    /** The agent's cell changed (its sections, rows or status); lays the page out again. */
    fun updateAgentCell(agent: AgentInterface)

    fun updateAgentCell(agent: AgentInterface, type: UpdateAgentType, section: Int, row: Int, count: Int)

    /** Some cells changed; lays the page out again. */
    fun notifyCellChanged()
}
