/*
 * Shows the real-name list page, opened through the router path on the class. It inflates its own
 * layout, sets the page title, and gives the agent framework a single configuration. It attaches
 * the agents to refreshListView once the activity exists.
 */
package com.pellalix.usercenter.realname

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.module.usercenter.realname.RealNameListAgentConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/usercenter/certification/list")
class RealNameListFragment : AbsBaseFragment() {

    /**
     * The list holds exactly one configuration, so every agent on this page comes from
     * RealNameListAgentConfig.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(RealNameListAgentConfig())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so the inflated layout already exists when refreshListView
        // becomes the agents' container.
        setAgentContainerView(refreshListView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_realname_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPageTitle("实名认证")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
