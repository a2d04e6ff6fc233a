/*
 * Supplies the page's TopCell and flips a manage flag each time the cell reports a manage click,
 * then passes the new value to the cell's label. The flag starts as true, so the first click sets
 * it to false.
 */
package com.pellalix.niplaceorder.cart.agent

import androidx.fragment.app.Fragment
import app.placeorder.invalidgoods.TopCell
import app.placeorder.invalidgoods.TopCell.TopCellListener
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

class SCTopAgent(
    fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<TopCell>(fragment, bridge, pageContainer), TopCellListener {

    var mManageStatus = true
    override fun onManageClick() {
        mManageStatus = !mManageStatus
        baseViewCell.updateManageLabel(mManageStatus)
    }

    override fun initCellInterface(): TopCell {
        return TopCell(context, this)
    }
}
