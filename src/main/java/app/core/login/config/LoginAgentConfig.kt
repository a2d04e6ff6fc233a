/*
 * Lists the Shield agents that make up the login page.
 */
package app.core.login.config

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.login.agent.LoginAgent

/** 登录页: the mobile number and the agreements. */
class LoginAgentConfig : ShieldConfig() {
    /**
     * One group holding one agent, registered under the key "login".
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("login", LoginAgent::class.java)))
}
