/*
 * Lays out the product detail page for the Shield framework as three groups of agents, listed in
 * page order. Each ShieldConfigInfo pairs a string key with an agent class, and here every key is
 * that class's own simple name.
 */
package aggregate.search.shield.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.product_detail.agent.*

/** The sections of the product detail page, top to bottom, each fed by "KEY_PRODUCT_DETAIL". */
class ProductDetailAgentConfig : ShieldConfig() {
    // The outer list holds the groups and each inner list the agents of one group. The first group
    // runs from head to coupon, the second from specifications to fitting report, and the third
    // from brand to content. Moving an entry changes its place on the page, and moving it to
    // another list also changes which group it belongs to.
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> = arrayListOf(
        arrayListOf(
            ShieldConfigInfo("ProductDetailHeadAgent", ProductDetailHeadAgent::class.java),
            ShieldConfigInfo("ProductDetailTitleAgent", ProductDetailTitleAgent::class.java),
            ShieldConfigInfo("ProductDetailMarketingTagAgent", ProductDetailMarketingTagAgent::class.java),
            ShieldConfigInfo("ProductDetailActivityAgent", ProductDetailActivityAgent::class.java),
            ShieldConfigInfo("ProductDetailCouponAgent", ProductDetailCouponAgent::class.java)
        ),
        arrayListOf(
            ShieldConfigInfo("ProductSpecificationsAgent", ProductSpecificationsAgent::class.java),
            ShieldConfigInfo("ProductDetailTipAgent", ProductDetailTipAgent::class.java),
            ShieldConfigInfo("ProductDetailDispatchAgent", ProductDetailDispatchAgent::class.java),
            ShieldConfigInfo("ProductDetailEnsureAgent", ProductDetailEnsureAgent::class.java),
            ShieldConfigInfo("ProductDetailParamsAgent", ProductDetailParamsAgent::class.java),
            ShieldConfigInfo("ProductDetailFittingReportAgent", ProductDetailFittingReportAgent::class.java)
        ),
        arrayListOf(
            ShieldConfigInfo("ProductDetailBrandAgent", ProductDetailBrandAgent::class.java),
            ShieldConfigInfo("ProductHotAgent", ProductHotAgent::class.java),
            ShieldConfigInfo("ProductRecommendAgent", ProductRecommendAgent::class.java),
            ShieldConfigInfo("ProductDetailContentAgent", ProductDetailContentAgent::class.java)
        )
    )
}
