// Stand-in for Shield's ShieldConfig (com.dianping.shield.framework), which no registry serves: an
// agent config given as groups of agents, each agent named, with its class and the arguments it
// gets; the page lays the groups out in order, and the agents of a group in order.
package com.dianping.shield.framework

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.agentIndex

abstract class ShieldConfig : AgentListConfig {
    abstract fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>>

    override fun shouldShow(): Boolean = true

    override fun getAgentInfoList(): Map<String, AgentInfo>? {
        val agents = LinkedHashMap<String, AgentInfo>()
        getAgentGroupConfig().forEachIndexed { group, infos ->
            infos.forEachIndexed { position, info ->
                agents[info.hostName] = AgentInfo(info.agentClass, agentIndex(group, position), info.arguments)
            }
        }
        return agents
    }

    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? = null
}

class ShieldConfigInfo(@JvmField val hostName: String, @JvmField val agentClass: Class<out AgentInterface?>) {
    /** Handed to the agent as LightAgent.arguments. */
    @JvmField
    var arguments: HashMap<String, Any>? = null
}
