/*
 * Gives the page blank space: the agent's only cell is a SpacerCellLegacy built from its context,
 * and the agent holds no data, listeners or callbacks of its own.
 */
package com.pellalix.niplaceorder.cartNew.agent

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

import app.placeorder.spacerlegacy.SpacerCellLegacy

/**
 * 功能描述：充当空白的Agent
 */
class EmptyHeaderAgent : NBaseLightAgent<SpacerCellLegacy> {

    constructor(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : super(fragment, bridge, pageContainer)

    override fun initCellInterface(): SpacerCellLegacy {
        return SpacerCellLegacy(context)
    }
}
