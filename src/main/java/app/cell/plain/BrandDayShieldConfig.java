/*
 * Lays out a brand day page as one group of two agents, BrandDayBannerAgent followed by
 * BrandDayItemAgent. The banner agent comes from a different package than the item agent, and
 * shouldShow always returns true.
 */
package app.cell.plain;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niItem.brand_day.agent.BrandDayItemAgent;
import com.pellalix.niItem.home.agent.BrandDayBannerAgent;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class BrandDayShieldConfig extends ShieldConfig {
    @Override
    @NotNull
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        return CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("BrandDayBannerAgent", BrandDayBannerAgent.class), new ShieldConfigInfo("BrandDayItemAgent", BrandDayItemAgent.class)})});
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
