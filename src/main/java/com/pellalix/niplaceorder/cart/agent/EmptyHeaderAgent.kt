/*
 * Supplies a SpacerCell built from the agent's context as its only cell. The agent keeps no state
 * of its own and handles no events.
 */
package com.pellalix.niplaceorder.cart.agent

import androidx.fragment.app.Fragment
import app.placeorder.spacer.SpacerCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

class EmptyHeaderAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<SpacerCell>(
        fragment, bridge, pageContainer
    ) {

    override fun initCellInterface(): SpacerCell {
        return SpacerCell(context)
    }
}
