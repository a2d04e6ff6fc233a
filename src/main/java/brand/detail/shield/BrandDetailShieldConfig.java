/*
 * Builds the agent layout for a brand detail page as five groups in a fixed order. The common
 * agent stands alone, then the top and description agents come together, then a product detail
 * activity agent from the product detail package, then the SKU agent, then the item agent. Each
 * group is a fresh ArrayList of ShieldConfigInfo key and class pairs, and shouldShow returns true
 * unconditionally.
 */
package brand.detail.shield;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niItem.brand_detail.agent.ActivityDetailDescriptionAgent;
import com.pellalix.niItem.brand_detail.agent.ActivityDetailsCommonAgent;
import com.pellalix.niItem.brand_detail.agent.ActivityDetailsItemAgent;
import com.pellalix.niItem.brand_detail.agent.ActivityDetailsSkuAgent;
import com.pellalix.niItem.brand_detail.agent.ActivityDetailsTopAgent;
import com.pellalix.niItem.product_detail.agent.ProductDetailActivityAgent;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class BrandDetailShieldConfig extends ShieldConfig {
    @Override
    @NotNull
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        // The SKU entry is registered under the key BDSkuAgent rather than its class's simple
        // name, ActivityDetailsSkuAgent, while every other key here matches its class name.
        return CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("ActivityDetailsCommonAgent", ActivityDetailsCommonAgent.class)}), CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("ActivityDetailsTopAgent", ActivityDetailsTopAgent.class), new ShieldConfigInfo("ActivityDetailDescriptionAgent", ActivityDetailDescriptionAgent.class)}), CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("ProductDetailActivityAgent", ProductDetailActivityAgent.class)}), CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("BDSkuAgent", ActivityDetailsSkuAgent.class)}), CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("ActivityDetailsItemAgent", ActivityDetailsItemAgent.class)})});
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
