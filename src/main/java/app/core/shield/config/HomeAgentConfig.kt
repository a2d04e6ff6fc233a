package app.core.shield.config

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.utils.AgentInfoHelper

/** 我的页: the user's data, the head with the orders, the list of entries. */
class HomeAgentConfig : AgentListConfig {
    override fun getAgentInfoList(): Map<String, AgentInfo> = AgentInfoHelper.getAgents(
        arrayOf(
            arrayOf(
                arrayOf("my_common", "com.pellalix.usercenter.my.agent.MyCommonAgent"),
                arrayOf("my_head", "com.pellalix.usercenter.my.agent.MyHeadAgent"),
                arrayOf("my_item", "com.pellalix.usercenter.my.agent.MyItemAgent")
            )
        )
    )

    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? = null

    override fun shouldShow(): Boolean = true
}
