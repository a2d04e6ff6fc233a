/*
 * Describes the second order confirmation page for the Shield framework as four single-agent
 * groups, in the same order and with the same keys as MakeSureShieldConfig. The brand, item and
 * haiTao entries are built directly so that they use the makeSureV2 agents. No group gets
 * arguments, and shouldShow returns true.
 */
package app.shield.makesure.v2;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niplaceorder.makeSureV2.agent.MKOItemAgent;
import com.pellalix.niplaceorder.makeSureV2.agent.MakeSureBrandAgent;
import com.pellalix.niplaceorder.makeSureV2.agent.MKOHaiTaoDescAgent;

import java.util.ArrayList;

import app.shield.factory.ShieldConfigFactory;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 订单确认页面
 *
 */
public final class MakeSureV2ShieldConfig extends ShieldConfig {

    @NotNull
    @Override
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        // The keys match MakeSureShieldConfig, but the brand, item and haiTao agents come from
        // makeSureV2. The top agent is the cart one from the factory.
        return CollectionsKt.<ArrayList<ShieldConfigInfo>>arrayListOf(
                CollectionsKt.arrayListOf(ShieldConfigFactory.emptyTopConfig()),
                CollectionsKt.arrayListOf(new ShieldConfigInfo("brandGoods", MakeSureBrandAgent.class)),
                CollectionsKt.arrayListOf(new ShieldConfigInfo("item", MKOItemAgent.class)),
                CollectionsKt.arrayListOf(new ShieldConfigInfo("haiTaboDesc", MKOHaiTaoDescAgent.class))
        );
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
