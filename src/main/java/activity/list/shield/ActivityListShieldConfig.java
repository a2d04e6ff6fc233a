/*
 * Supplies the Shield framework with the agent layout for one page: a single group containing one
 * ShieldConfigInfo that binds the key ActivityListItemAgent to its agent class, with shouldShow
 * returning true unconditionally.
 */
package activity.list.shield;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niItem.activity_list.agent.ActivityListItemAgent;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ActivityListShieldConfig extends ShieldConfig {
    @Override
    @NotNull
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        return CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("ActivityListItemAgent", ActivityListItemAgent.class)})});
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
