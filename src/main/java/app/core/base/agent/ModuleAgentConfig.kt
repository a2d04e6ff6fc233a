package app.core.base.agent

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.category.agent.PromotionCategoryBannerAgent
import com.pellalix.niItem.home_index.agent.HomeBrandActivitySortAgent
import com.pellalix.niItem.home_index.agent.NewHomeBrandActivityAgent

/**
 * A category's page (PromotionCategoryFragment), top to bottom: the category's banners and dots,
 * the sort bar and the category's brand activities.
 */
class ModuleAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> = arrayListOf(
        arrayListOf(
            ShieldConfigInfo("PromotionCategoryBannerAgent", PromotionCategoryBannerAgent::class.java),
            ShieldConfigInfo("HomeBrandActivitySortAgent", HomeBrandActivitySortAgent::class.java),
            ShieldConfigInfo("NewHomeBrandActivityAgent", NewHomeBrandActivityAgent::class.java)
        )
    )
}
