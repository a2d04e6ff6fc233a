// Stand-in for Shield's agent configs (com.dianping.agentsdk.framework), which no registry serves:
// a page's fragment lists AgentListConfigs, and each one that shouldShow names its agents.
package com.dianping.agentsdk.framework

interface AgentListConfig {
    fun shouldShow(): Boolean

    /** The agents by name, each with its class and its place on the page. */
    fun getAgentInfoList(): Map<String, AgentInfo>?

    /** The agents by name, in this order, when getAgentInfoList gives none. */
    fun getAgentList(): Map<String, Class<out AgentInterface?>>?
}

class AgentInfo(
    @JvmField val agentClass: Class<out AgentInterface?>,
    @JvmField val index: String,
    @JvmField val arguments: Map<String, Any>? = null
)

/** The index of the agent at group g, position p: "gggg.pppp", so that indexes sort in page order. */
fun agentIndex(group: Int, position: Int): String = "%04d.%04d".format(java.util.Locale.ROOT, group, position)
