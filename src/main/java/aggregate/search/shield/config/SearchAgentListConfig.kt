/*
 * Registers the brand search agent as the only agent of a one-group Shield page.
 */
package aggregate.search.shield.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.search_brand.agent.BrandSearchAgent

/** 品牌搜索: the brands whose names hold the keyword. */
class SearchAgentListConfig : ShieldConfig() {
    /**
     * Keyed "BrandSearchAgent", the class's simple name.
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("BrandSearchAgent", BrandSearchAgent::class.java)))
}
