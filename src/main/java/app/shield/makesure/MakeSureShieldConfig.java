/*
 * Describes the order confirmation page for the Shield framework as four single-agent groups. They
 * are the empty top header, then brand, item and haiTao description from the make_sure_order
 * agents. All are built through ShieldConfigFactory with null arguments, and shouldShow returns
 * true.
 */
package app.shield.makesure;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;

import java.util.ArrayList;

import app.shield.factory.ShieldConfigFactory;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

/**
 * 确认订单
 */
public final class MakeSureShieldConfig extends ShieldConfig {

    @NotNull
    @Override
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        // Mask 1 makes each factory call drop its map, so no group gets arguments, and the header
        // comes from the cart package agent.
        return CollectionsKt.<ArrayList<ShieldConfigInfo>>arrayListOf(
                CollectionsKt.arrayListOf(ShieldConfigFactory.emptyTopConfig()),
                CollectionsKt.arrayListOf(ShieldConfigFactory.makeSureBrandConfig(null, 1, null)),
                CollectionsKt.arrayListOf(ShieldConfigFactory.itemConfig(null, 1, null)),
                CollectionsKt.arrayListOf(ShieldConfigFactory.haiTaoDescConfig(null, 1, null))
        );
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
