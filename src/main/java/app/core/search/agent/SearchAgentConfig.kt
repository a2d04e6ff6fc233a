/*
 * Tells the Shield framework which agents build the item search page.
 */
package app.core.search.agent

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.item_search.agent.ItemSearchAgent

/** 商品搜索: the activity's items that hold the keyword. */
class SearchAgentConfig : ShieldConfig() {
    /**
     * A single group with one agent keyed "ItemSearchAgent"; another inner list would start a
     * second group.
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("ItemSearchAgent", ItemSearchAgent::class.java)))
}
