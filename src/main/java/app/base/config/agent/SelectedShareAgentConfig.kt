package app.base.config.agent

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.niShare.fragment.agent.SelectedSharedItemAgent

/** 选择转发: the activity's items to choose from (the page finds the agent by this name). */
class SelectedShareAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("selectedSharedItemsAgent", SelectedSharedItemAgent::class.java)))
}
