/*
 * Gives Shield the add-real-name page as one group with one agent, AddRealNameAgent, keyed
 * "add_realname".
 */
package app.realname

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.realname.agent.AddRealNameAgent

/** 添加实名认证页: the form that saves the record. */
class AddRealNameAgentConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("add_realname", AddRealNameAgent::class.java)))
}
