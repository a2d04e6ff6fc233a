/*
 * Light agent for the add-real-name page. It creates an AddRealNameCell that receives this agent,
 * and its addRealName simply calls pop.
 */
package com.pellalix.usercenter.add_realname.agent

import androidx.fragment.app.Fragment
import app.ext.pop
import app.realname.cell.AddRealNameCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

class AddRealNameAgent(
    fragment: Fragment?, realnameBridge: DriverInterface?,
    mdl: PageContainerInterface<*>?
) : NBaseLightAgent<AddRealNameCell>(fragment, realnameBridge, mdl) {

    /**
     * Passing this agent to the cell lets the cell reach addRealName.
     */
    override fun initCellInterface(): AddRealNameCell {
        return AddRealNameCell(context, this)
    }
    fun addRealName(){
        pop()
    }

}
