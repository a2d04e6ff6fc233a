/*
 * Gives Shield the verification-code page as one group with a single agent, InputCodeAgent, keyed
 * "input_code".
 */
package app.usercenter.login.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.input_code.agent.InputCodeAgent

/** 输入验证码页: the SMS code and the platform choice. */
class InputCodeAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("input_code", InputCodeAgent::class.java)))
}
