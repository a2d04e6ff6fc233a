/*
 * Declares one agent group of two agents for a material page, in list order MaterialBrandDescAgent
 * then ActivityMaterialListAgent, and always allows display. The brand description entry is built
 * first so that an arguments map can be attached to it before it goes into the list.
 */
package activity.material.shield;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.material.activity_material.agent.ActivityMaterialListAgent;
import com.pellalix.material.main_material.agent.MaterialBrandDescAgent;

import java.util.ArrayList;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class ActivityMaterialShieldConfig extends ShieldConfig {
    @Override
    @NotNull
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        ShieldConfigInfo brandDescInfo = new ShieldConfigInfo("MaterialBrandDescAgent", MaterialBrandDescAgent.class);
        // Gives the description agent a one-entry map with Key_From set to
        // Value_From_Activity_Details; MainMaterialShieldConfig passes a different value to the
        // same agent class.
        brandDescInfo.arguments = MapsKt.hashMapOf(TuplesKt.to("Key_From", "Value_From_Activity_Details"));
        return CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new ShieldConfigInfo[]{brandDescInfo, new ShieldConfigInfo("ActivityMaterialListAgent", ActivityMaterialListAgent.class)})});
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
