package app.core.item.wph

import com.dianping.shield.framework.ShieldConfig
import com.dianping.shield.framework.ShieldConfigInfo
import com.pellalix.usercenter.address_list.agent.DispatchAddressListAgent

/** 配送至: the addresses a WPH product can be sent to (the product detail's dispatch list page). */
class WPHDispatchAgentListConfig : ShieldConfig() {
    override fun getAgentGroupConfig(): ArrayList<ArrayList<ShieldConfigInfo>> = arrayListOf(
        arrayListOf(ShieldConfigInfo("DispatchAddressListAgent", DispatchAddressListAgent::class.java))
    )
}
