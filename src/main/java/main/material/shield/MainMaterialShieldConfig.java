/*
 * Arranges a main material page as one group of four agents in list order: tab, brand list, brand
 * description and material list. The description entry is created separately so that an arguments
 * map can be set on it before the group list is built, and shouldShow always returns true.
 */
package main.material.shield;

import com.dianping.shield.framework.ShieldConfig;
import com.dianping.shield.framework.ShieldConfigInfo;
import com.pellalix.material.main_material.agent.MaterialBrandDescAgent;
import com.pellalix.material.main_material.agent.MaterialBrandListAgent;
import com.pellalix.material.main_material.agent.MaterialListAgent;
import com.pellalix.material.main_material.agent.MaterialTabAgent;

import java.util.ArrayList;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

public final class MainMaterialShieldConfig extends ShieldConfig {
    @Override
    @NotNull
    public ArrayList<ArrayList<ShieldConfigInfo>> getAgentGroupConfig() {
        ShieldConfigInfo brandDescInfo = new ShieldConfigInfo("MaterialBrandDescAgent", MaterialBrandDescAgent.class);
        // Key_From gets Value_From_Main_Material here, while ActivityMaterialShieldConfig gives
        // the same agent class Value_From_Activity_Details, so the two configurations pass
        // different values to one agent.
        brandDescInfo.arguments = MapsKt.hashMapOf(TuplesKt.to("Key_From", "Value_From_Main_Material"));
        return CollectionsKt.arrayListOf(new ArrayList[]{CollectionsKt.arrayListOf(new ShieldConfigInfo[]{new ShieldConfigInfo("MaterialTabAgent", MaterialTabAgent.class), new ShieldConfigInfo("MaterialBrandListAgent", MaterialBrandListAgent.class), brandDescInfo, new ShieldConfigInfo("MaterialListAgent", MaterialListAgent.class)})});
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
