package app.address

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.utils.AgentInfoHelper

/** 地址列表页. */
class AddressListAgentConfig : AgentListConfig {
    override fun getAgentInfoList(): Map<String, AgentInfo> = AgentInfoHelper.getAgents(
        arrayOf(
            arrayOf(
                arrayOf("address_list", "com.pellalix.usercenter.address_list.agent.AddressListAgent")
            )
        )
    )

    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? = null

    override fun shouldShow(): Boolean = true
}
