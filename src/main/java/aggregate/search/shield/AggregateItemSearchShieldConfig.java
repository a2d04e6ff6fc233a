/*
 * Declares a single group with one agent, AggregateItemSearchAgent, registered under a key equal
 * to its class's simple name, and always lets the page show. Each getAgentGroupConfig call creates
 * a new list structure.
 */
package aggregate.search.shield;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.niItem.aggregate_search.agent.AggregateItemSearchAgent;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class AggregateItemSearchShieldConfig extends ShieldConfig {
    @Override
    @NotNull
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        return CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("AggregateItemSearchAgent", AggregateItemSearchAgent.class)})});
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
