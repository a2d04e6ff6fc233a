/*
 * Payment result page reached through the "/payment/result" route. It is built from the agents in
 * PaymentResultAgentConfig, titled from the PAY_STATUS argument and shown in a toolbar container
 * with a white background.
 */
package com.pellalix.niplaceorder.payment_result

import android.os.Bundle
import app.payresult.agent.PaymentResultAgentConfig
import app.ui.pagecontainer.ToolbarPageContainer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niplaceorder.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/payment/result")
class PaymentResultFragment: AbsBaseFragment() {

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(
            PaymentResultAgentConfig()
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // PAY_STATUS 0 means the payment succeeded
        setPageTitle(if (arguments?.getInt("PAY_STATUS", -1) == 0) { "支付成功" } else { "支付失败" })
    }

    override fun initializePageContainer(): ToolbarPageContainer {
        return object : ToolbarPageContainer(this, "结果页面") {
            override fun getPageBackgroundColor(): Int {
                // This returns the color resource id, not a resolved color value.
                return R.color.colorFFFFFF
            }
        }
    }
}
