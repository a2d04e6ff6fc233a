// Stand-in for Shield's LightAgent (com.dianping.shield.agent), which no registry serves; written
// from the project's agents. An agent of a Shield page: created by the page's fragment from its
// agent config with (fragment, bridge, page container), it follows the fragment's lifecycle, shares
// values through the page's whiteboard and offers one view cell, which the page's cell manager lays
// out; updateAgentCell() lays the cell out again after its data changed.
package com.dianping.shield.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.CellManagerInterface
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.dianping.agentsdk.framework.UpdateAgentType
import com.dianping.agentsdk.framework.WhiteBoard
import com.dianping.shield.bridge.feature.ShieldGlobalFeatureInterface

open class LightAgent(
    fragment: Fragment?,
    val bridge: DriverInterface?,
    val pageContainer: PageContainerInterface<*>?
) : AgentInterface {
    // Kotlin agents read these both as properties and through their getters, as they would a Java
    // class's: each property's own getter has a JVM name of its own (agents also implement
    // getFragment() of their cells' listeners).
    @get:JvmName("fragment")
    val fragment: Fragment = fragment!!

    val hostFragment: Fragment get() = fragment

    val context: Context @JvmName("context") get() = fragment.requireContext()

    fun getContext(): Context = context

    val whiteBoard: WhiteBoard @JvmName("whiteBoard") get() = getWhiteBoard()

    fun getWhiteBoard(): WhiteBoard = bridge!!.getWhiteBoard()

    val hostCellManager: CellManagerInterface<*>? @JvmName("hostCellManager") get() = bridge?.getHostCellManager()

    fun getHostCellManager(): CellManagerInterface<*>? = hostCellManager

    val feature: ShieldGlobalFeatureInterface @JvmName("feature") get() = bridge!!.getFeature()

    /** The page feature as the interface the caller asks for. */
    @Suppress("UNCHECKED_CAST")
    fun <T> getFeature(): T = feature as T

    val sectionCellInterface: SectionCellInterface? @JvmName("sectionCellInterface") get() = getSectionCellInterface()

    /** The arguments that the agent's ShieldConfigInfo carried. */
    var arguments: Map<String, Any>? = null

    override var index: String = ""

    override var hostName: String = ""

    override fun getSectionCellInterface(): SectionCellInterface? = null

    /** Agents whose configs the page adds right after this one. */
    open fun generaterConfigs(): ArrayList<AgentListConfig>? = null

    /** Lays this agent's cell out again. */
    fun updateAgentCell() {
        hostCellManager?.updateAgentCell(this)
    }

    fun updateAgentCell(type: UpdateAgentType, section: Int, row: Int, count: Int) {
        hostCellManager?.updateAgentCell(this, type, section, row, count)
    }

    override fun onCreate(savedInstanceState: Bundle?) {}

    override fun onResume() {}

    override fun onPause() {}

    override fun onStop() {}

    override fun onDestroy() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    /** The page's fragment became visible to the user again. */
    open fun onSupportVisible() {}
}
