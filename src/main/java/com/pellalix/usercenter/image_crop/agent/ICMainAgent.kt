/*
 * Agent for the crop page that builds a CropCell, passing it the fragment's arguments, which are
 * null when there is no fragment, and this agent. cancel delegates to the pop extension.
 */
package com.pellalix.usercenter.image_crop.agent

import androidx.fragment.app.Fragment
import app.ext.pop
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import app.crop.cell.CropCell
import com.evdalin.common.shield.agent.NBaseLightAgent

class ICMainAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<CropCell>(fragment, bridge, pageContainer) {

    override fun initCellInterface(): CropCell {
        return CropCell(context, fragment?.arguments, this)
    }

    fun crop() {}

    fun cancel() {
        pop()
    }
}
