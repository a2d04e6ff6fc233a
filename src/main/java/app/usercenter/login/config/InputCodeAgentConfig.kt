package app.usercenter.login.config

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.utils.AgentInfoHelper

/** 输入验证码页: the SMS code and the platform choice. */
class InputCodeAgentConfig : AgentListConfig {
    override fun getAgentInfoList(): Map<String, AgentInfo> = AgentInfoHelper.getAgents(
        arrayOf(
            arrayOf(
                arrayOf("input_code", "com.pellalix.usercenter.input_code.agent.InputCodeAgent")
            )
        )
    )

    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? = null

    override fun shouldShow(): Boolean = true
}
