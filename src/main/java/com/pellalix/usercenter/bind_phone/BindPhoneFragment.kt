/*
 * Hosts the phone binding page at the router path on the class. The layout is inflated in
 * onCreateView, then onActivityCreated sets the title and hands the agents to the refresh list
 * view.
 */
package com.pellalix.usercenter.bind_phone

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bindphone.BindPhoneAgentConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/usercenter/update_mobile")
class BindPhoneFragment : AbsBaseFragment() {
    /**
     * Only one config is returned, so all cells and actions on this page come from
     * BindPhoneAgentConfig.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(BindPhoneAgentConfig())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bind_phone, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setPageTitle("绑定手机号")
        // The agents from getAgentConfigs are attached to the inflated list view here, after
        // onCreateView.
        setAgentContainerView(refreshListView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
