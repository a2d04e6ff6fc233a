/*
 * Hosts the TopCell at the top of the cart area and flips a manage flag each time the cell reports
 * a manage click, passing the new state back to update the cell's label.
 */
package com.pellalix.niplaceorder.cartNew.agent

import androidx.fragment.app.Fragment

import app.placeorder.invalidgoods.TopCell

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent

/**
 * 功能描述：购物车区域顶部的管理Agent
 */
class SCTopAgent : NBaseLightAgent<TopCell>, TopCell.TopCellListener {

    /**
     * Starts as true, so the first click sets it to false.
     */
    var mManageStatus: Boolean = true

    constructor(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : super(fragment, bridge, pageContainer)

    /**
     * 更改管理状态
     */
    override fun onManageClick() {
        mManageStatus = !mManageStatus
        baseViewCell.updateManageLabel(mManageStatus)
    }

    override fun initCellInterface(): TopCell {
        return TopCell(context, this)
    }
}
