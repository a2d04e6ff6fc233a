/*
 * Configures the payment result page's agents: one agent under the key "result", named by class as
 * packagePrefix plus PRTopAgent, and always shown.
 */
package app.payresult.agent

import com.dianping.agentsdk.framework.AgentInfo
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.utils.AgentInfoHelper

/**
 * @Description: 支付结果页agent配置
 */

class PaymentResultAgentConfig:AgentListConfig {
    /**
     * This must match the package that holds the agent classes, because they are named here only
     * as strings.
     */
    private val packagePrefix = "com.pellalix.niplaceorder.payment_result.agent."

    override fun getAgentInfoList(): Map<String, AgentInfo> {

        return AgentInfoHelper.getAgents(
            arrayOf(
                arrayOf(
                    arrayOf(
                        "result",
                        packagePrefix + "PRTopAgent"
                    )
                )
            )
        )
    }


    override fun getAgentList(): Map<String, Class<out AgentInterface?>>? {
        return null
    }

    public override fun shouldShow(): Boolean {
        return true
    }




}
