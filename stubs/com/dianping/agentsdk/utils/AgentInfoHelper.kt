// Stand-in for Shield's AgentInfoHelper (com.dianping.agentsdk.utils), which no registry serves:
// builds an agent config's AgentInfo map from groups of {name, agent class name} pairs.
package com.dianping.agentsdk.utils

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.agentIndex

object AgentInfoHelper {
    /** groups[g][p] = {name, class name}; the agent stands at group g, position p. */
    @JvmStatic
    fun getAgents(groups: Array<Array<Array<String>>>): Map<String, AgentInfo> {
        val agents = LinkedHashMap<String, AgentInfo>()
        groups.forEachIndexed { group, pairs ->
            pairs.forEachIndexed { position, (name, className) ->
                val agentClass = Class.forName(className).asSubclass(AgentInterface::class.java)
                agents[name] = AgentInfo(agentClass, agentIndex(group, position))
            }
        }
        return agents
    }
}
