/*
 * Serves as the base agent for item lists. It creates an ItemCell and answers the cell's
 * callbacks. Role checks go to the user session. An item click opens the item detail page with the
 * activity and goods ids. A share click opens the share page for logged-in users and the login
 * page otherwise.
 */
package com.pellalix.niItem.common.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.cell.ItemCell
import com.pellalix.viewmodel.business.model.CommonGoodsModel
import com.evdalin.common.shield.agent.NBaseLightAgent

import app.ext.NavHelper
import app.session.UserSessionManager

abstract class ItemAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ItemCell>(
    fragment, bridge, pageContainer
), ItemCell.Listener {

    /**
     * The cell asks this agent whether the current session has the agent role.
     */
    override fun isRoleNameB(): Boolean {
        return UserSessionManager.isAgentRole()
    }

    override fun initCellInterface(): ItemCell {
        return ItemCell(context, this)
    }

    override fun onItemClick(model: CommonGoodsModel) {
        val bundle = Bundle()
        bundle.putString("activityId", model.activityId)
        bundle.putString("itemId", model.goodsId)
        NavHelper.startFragment(this, "/item/detail", bundle)
    }

    /**
     * upOrDown and rowPosition are not used here. Only the login state decides which page opens.
     */
    override fun onItemShareClick(upOrDown: Int, rowPosition: Int, model: CommonGoodsModel) {
        if (UserSessionManager.isLoggedIn()) {
            val bundle = Bundle()
            bundle.putBoolean("isActivity", false)
            bundle.putString("activityId", model.activityId)
            bundle.putString("itemId", model.goodsId)
            NavHelper.startFragment(this, "/share/activity", bundle)
        } else {
            NavHelper.startFragment(this, "/login/login")
        }
    }
}
