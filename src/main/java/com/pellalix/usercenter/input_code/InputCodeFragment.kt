/*
 * Shows the verification-code entry page, reachable through the ARouter path
 * "/login/verification_code". The base fragment's hooks supply a Shield node cell manager and one
 * agent configuration. The page layout is inflated in onCreateView, then onActivityCreated sets
 * the title and hosts the agents in refreshListView.
 */
package com.pellalix.usercenter.input_code

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.usercenter.login.config.InputCodeAgentConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.CellManagerInterface
import com.dianping.shield.manager.ShieldNodeCellManager
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

/**
 * 输入验证码
 */
@Route(path = "/login/verification_code")
class InputCodeFragment : AbsBaseFragment() {

    override fun initCellManager(): CellManagerInterface<*> {
        // requireContext throws IllegalStateException if the fragment is not attached when this
        // runs.
        return ShieldNodeCellManager(requireContext())
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        // Only the agents listed by InputCodeAgentConfig appear on this page.
        return arrayListOf(
            InputCodeAgentConfig()
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("输入验证码")
        setAgentContainerView(refreshListView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_input_code, container, false)
    }

    companion object {

    }


}
