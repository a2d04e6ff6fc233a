/*
 * Gives Shield the settings page as one group of two agents: the setting entries, then the log-out
 * button.
 */
package app.module.usercenter.setting

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.setting.agent.LogoutAgent
import com.pellalix.usercenter.setting.agent.SettingItemAgent

/** 设置页: the entries and the log-out button. */
class SettingListConfig : ShieldConfig() {
    /**
     * Both agents sit in the same inner list, in this order, so they form one group.
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> = arrayListOf(
        arrayListOf(
            ShieldConfigInfo("setting_item", SettingItemAgent::class.java),
            ShieldConfigInfo("logout", LogoutAgent::class.java)
        )
    )
}
