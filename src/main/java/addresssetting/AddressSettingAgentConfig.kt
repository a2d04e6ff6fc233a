package addresssetting

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.utils.AgentInfoHelper

/** 地址设置页: a new address, or the one being edited. */
class AddressSettingAgentConfig : AgentListConfig {
    override fun getAgentInfoList(): Map<String, AgentInfo> = AgentInfoHelper.getAgents(
        arrayOf(
            arrayOf(
                arrayOf("address_setting", "com.pellalix.usercenter.address_setting.agent.AddressSettingDetailAgent")
            )
        )
    )

    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? = null

    override fun shouldShow(): Boolean = true
}
