/*
 * Declares the agents of the brand domain page and how the Shield framework groups them. Each call
 * to getAgentGroupConfig builds a fresh list of groups in a fixed order, and each inner list is
 * one group of agents. The theme and domainType from the constructor reach every agent except
 * BrandDomainCommonAgent through a shared arguments map. The page is always shown.
 */
package brand.domain.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.brand_domain.agent.BrandDomainCommonAgent
import com.pellalix.niItem.brand_domain.agent.BrandDomainCouponsAgent
import com.pellalix.niItem.brand_domain.agent.BrandDomainHeadAgent
import com.pellalix.niItem.brand_domain.agent.BrandDomainHotSellingAgent
import com.pellalix.niItem.brand_domain.agent.BrandDomainHotSellingBranchAgent
import com.pellalix.niItem.brand_domain.agent.BrandDomainTitleAgent
import com.pellalix.niItem.brand_domain.agent.BrandFloatItemTitleAgent
import com.pellalix.niItem.brand_domain.agent.BrandFloatItemsAgent
import brand.venue.theme.CouponButtonTheme

class BrandDomainShieldConfig(theme: CouponButtonTheme, domainType: Int) : ShieldConfig() {

    /**
     * One map instance is assigned to every ShieldConfigInfo that goes through attachArguments.
     * All those agents see the same object, so a change made through one is visible to the others.
     */
    private val arguments = hashMapOf<String, Any>(
        "theme" to theme,
        "domainType" to domainType
    )

    private fun attachArguments(info: ShieldConfigInfo): ShieldConfigInfo {
        info.arguments = arguments
        return info
    }

    override fun shouldShow() = true

    /**
     * Outer list order is group order: title with coupons, hot selling, hot selling branch, head,
     * floating item title with floating items, then the common agent.
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> {
        val agentGroupConfig = ArrayList<ArrayList<ShieldConfigInfo>>()

        agentGroupConfig.add(
            arrayListOf(
                attachArguments(
                    ShieldConfigInfo(
                        "BrandDomainTitleAgent",
                        BrandDomainTitleAgent::class.java
                    )
                ), attachArguments(
                    ShieldConfigInfo(
                        "BrandDomainCouponsAgent",
                        BrandDomainCouponsAgent::class.java
                    )
                )
            )
        )

        agentGroupConfig.add(
            arrayListOf(
                attachArguments(
                    ShieldConfigInfo(
                        "BrandDomainHotSellingAgent",
                        BrandDomainHotSellingAgent::class.java
                    )
                )
            )
        )

        agentGroupConfig.add(
            arrayListOf(
                attachArguments(
                    ShieldConfigInfo(
                        "BrandDomainHotSellingBranchAgent",
                        BrandDomainHotSellingBranchAgent::class.java
                    )
                )
            )
        )

        agentGroupConfig.add(
            arrayListOf(
                attachArguments(
                    ShieldConfigInfo(
                        "BrandDomainHeadAgent",
                        BrandDomainHeadAgent::class.java
                    )
                )
            )
        )

        agentGroupConfig.add(
            arrayListOf(
                attachArguments(
                    ShieldConfigInfo(
                        "BrandFloatItemTitleAgent",
                        BrandFloatItemTitleAgent::class.java
                    )
                ), attachArguments(
                    ShieldConfigInfo(
                        "BrandFloatItemsAgent",
                        BrandFloatItemsAgent::class.java
                    )
                )
            )
        )

        // Unlike the other entries, this one is not passed through attachArguments, so theme and
        // domainType are not attached to it here.
        agentGroupConfig.add(
            arrayListOf(
                ShieldConfigInfo(
                    "BrandDomainCommonAgent",
                    BrandDomainCommonAgent::class.java
                )
            )
        )

        return agentGroupConfig
    }
}
