package app.base.agent.detail

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niItem.product_detail.agent.ProductDetailBottomAgent
import com.pellalix.niItem.product_detail.agent.ProductDetailControlAgent
import com.pellalix.niItem.product_detail.agent.ProductDetailStatusAgent

/**
 * 商品详情页: the agent that loads the product (its own agents come from its generaterConfigs),
 * the bottom bar and the status bar above it.
 */
class ProductDetailAggregate : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> = arrayListOf(
        arrayListOf(ShieldConfigInfo("ProductDetailControlAgent", ProductDetailControlAgent::class.java)),
        arrayListOf(
            ShieldConfigInfo("ProductDetailBottomAgent", ProductDetailBottomAgent::class.java),
            ShieldConfigInfo("ProductDetailStatusAgent", ProductDetailStatusAgent::class.java)
        )
    )
}
