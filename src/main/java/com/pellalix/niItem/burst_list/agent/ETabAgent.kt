/*
 * Puts a TabCell into the agent framework: the constructor passes the fragment, bridge and
 * container to NBaseLightAgent, and initCellInterface builds a TabCell from the agent's context
 * and itself.
 */
package com.pellalix.niItem.burst_list.agent

import androidx.fragment.app.Fragment
import app.tabcell.TabCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

class ETabAgent : NBaseLightAgent<TabCell> {

    constructor(
        fragment: Fragment?,
        bridge: DriverInterface?,
        container: PageContainerInterface<*>?
    ) : super(fragment, bridge, container) {
    }

    override fun initCellInterface(): TabCell {
        return TabCell(context, this)
    }


}
