/*
 * Shows a page assembled from agents: getAgentConfigs supplies the agent list, onCreateView
 * inflates fragment_coupon_center, and onActivityCreated points the agents at refreshListView as
 * their container.
 */
package com.pellalix.usercenter.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.shield.agent.AgentConfig
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

class CouponCenterFragment : AbsBaseFragment() {

    companion object {
    }

    /**
     * Builds a new list on each call holding one AgentConfig, so this page has a single agent
     * configuration.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        val configs = ArrayList<AgentListConfig>()
        configs.add(AgentConfig())
        return configs
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after super.onActivityCreated so the view inflated in onCreateView already exists
        // when it becomes the container.
        setAgentContainerView(refreshListView)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_coupon_center, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
