package app.base.config.agent

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.utils.AgentInfoHelper

/** 选择转发: the activity's items to choose from (the page finds the agent by this name). */
class SelectedShareAgentConfig : AgentListConfig {
    override fun getAgentInfoList(): Map<String, AgentInfo> = AgentInfoHelper.getAgents(
        arrayOf(
            arrayOf(
                arrayOf("selectedSharedItemsAgent", "com.pellalix.niShare.fragment.agent.SelectedSharedItemAgent")
            )
        )
    )

    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? = null

    override fun shouldShow(): Boolean = true
}
