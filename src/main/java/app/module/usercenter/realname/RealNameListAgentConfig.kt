/*
 * Gives the Shield framework this page's agent layout: a single group holding a single agent.
 */
package app.module.usercenter.realname

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.realname.agent.RealNameListAgent

/** 实名认证列表页. */
class RealNameListAgentConfig : ShieldConfig() {
    /**
     * The key "realname_list" identifies RealNameListAgent within this config.
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("realname_list", RealNameListAgent::class.java)))
}
