package app.placeorder.agent.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.nicommon.agent.BurstItemAgent

/** A hot-sale tab's list (BurstListTabFragment): the tab's products. */
class BurstAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("BurstItemAgent", BurstItemAgent::class.java)))
}
