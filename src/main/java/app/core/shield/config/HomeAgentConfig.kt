/*
 * Supplies the Shield framework with the agents of the "my" page, in the order the page shows
 * them.
 */
package app.core.shield.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.my.agent.MyCommonAgent
import com.pellalix.usercenter.my.agent.MyHeadAgent
import com.pellalix.usercenter.my.agent.MyItemAgent

/** 我的页: the user's data, the head with the orders, the list of entries. */
class HomeAgentConfig : ShieldConfig() {
    /**
     * All three agents share one group and keep this list's order; the keys my_common, my_head and
     * my_item name them.
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> = arrayListOf(
        arrayListOf(
            ShieldConfigInfo("my_common", MyCommonAgent::class.java),
            ShieldConfigInfo("my_head", MyHeadAgent::class.java),
            ShieldConfigInfo("my_item", MyItemAgent::class.java)
        )
    )
}
