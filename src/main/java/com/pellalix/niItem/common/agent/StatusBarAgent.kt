/*
 * Supplies a status bar cell to a page as a light agent.
 */
package com.pellalix.niItem.common.agent

import androidx.fragment.app.Fragment

import app.dalbelix.StatusBarCell

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

class StatusBarAgent (fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<StatusBarCell>(fragment, bridge, pageContainer) {
    /**
     * A new cell is built with the agent's context on every call.
     */
    override fun initCellInterface() = StatusBarCell(context, this)
}
