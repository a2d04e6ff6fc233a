/*
 * Gives Shield a page layout of one group that holds only BurstItemAgent.
 */
package app.placeorder.agent.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.nicommon.agent.BurstItemAgent

/** The agents of a hot-product list: the list itself. */
class BurstAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("BurstItemAgent", BurstItemAgent::class.java)))

    /**
     * Returns true in every case, so this config always shows.
     */
    override fun shouldShow() = true
}
