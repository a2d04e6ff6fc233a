/*
 * Supplies a UserShopCell built from the agent's context as its cell, and adds no loading, state
 * or listeners of its own.
 */
package com.pellalix.niItem.home.agent

import androidx.fragment.app.Fragment
import app.brand.cell.UserShopCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

class UserShopAgent (
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<UserShopCell?>(fragment, bridge, pageContainer) {
    override fun initCellInterface(): UserShopCell {
        return UserShopCell(context)
    }

}
