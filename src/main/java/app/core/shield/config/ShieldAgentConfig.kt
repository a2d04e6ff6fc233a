package app.core.shield.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.home_index.agent.HomeBrandActivitySortAgent
import com.pellalix.niItem.home_index.agent.HomeBurstGoodsAgent
import com.pellalix.niItem.home_index.agent.HomeChildBannerAgent
import com.pellalix.niItem.home_index.agent.HomeVenuesCardAgent
import com.pellalix.niItem.home_index.agent.NewHomeBrandActivityAgent

/**
 * The home tab's page (HomeChildFragment), top to bottom: banners and dots, the venue cards, the
 * hot sale, the sort bar and the brand activities that it sorts.
 */
class ShieldAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> = arrayListOf(
        arrayListOf(
            ShieldConfigInfo("HomeChildBannerAgent", HomeChildBannerAgent::class.java),
            ShieldConfigInfo("HomeVenuesCardAgent", HomeVenuesCardAgent::class.java),
            ShieldConfigInfo("HomeBurstGoodsAgent", HomeBurstGoodsAgent::class.java),
            ShieldConfigInfo("HomeBrandActivitySortAgent", HomeBrandActivitySortAgent::class.java),
            ShieldConfigInfo("NewHomeBrandActivityAgent", NewHomeBrandActivityAgent::class.java)
        )
    )
}
