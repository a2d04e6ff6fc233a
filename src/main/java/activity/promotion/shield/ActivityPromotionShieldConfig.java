/*
 * Gives the Shield framework one group holding a single ShieldConfigInfo that maps the key
 * ActivityPromotionAgent to its agent class; shouldShow returns true, so display is never vetoed
 * here.
 */
package activity.promotion.shield;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niItem.activity_promotion.agent.ActivityPromotionAgent;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ActivityPromotionShieldConfig extends ShieldConfig {
    @Override
    @NotNull
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        return CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("ActivityPromotionAgent", ActivityPromotionAgent.class)})});
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
