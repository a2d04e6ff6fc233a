/*
 * Gives Shield the bind-phone page as one group with one agent, BindPhoneAgent, keyed
 * "bind_phone".
 */
package bindphone

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.bind_phone.agent.BindPhoneAgent

/** 绑定手机号页. */
class BindPhoneAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("bind_phone", BindPhoneAgent::class.java)))
}
