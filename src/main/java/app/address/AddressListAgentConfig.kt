/*
 * Registers the address list agent as the only agent of its Shield page.
 */
package app.address

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.address_list.agent.AddressListAgent

/** 地址列表页. */
class AddressListAgentConfig : ShieldConfig() {
    /**
     * One group with one agent, keyed "address_list".
     */
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> =
        arrayListOf(arrayListOf(ShieldConfigInfo("address_list", AddressListAgent::class.java)))
}
