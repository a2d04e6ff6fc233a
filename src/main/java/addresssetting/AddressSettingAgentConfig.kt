/*
 * Registers the single agent that makes up the address setting page with the Shield page
 * framework.
 */
package addresssetting

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.address_setting.agent.AddressSettingDetailAgent

/** 地址设置页: a new address, or the one being edited. */
class AddressSettingAgentConfig : ShieldConfig() {
    /**
     * One group holding one agent, keyed "address_setting".
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("address_setting", AddressSettingDetailAgent::class.java)))
}
