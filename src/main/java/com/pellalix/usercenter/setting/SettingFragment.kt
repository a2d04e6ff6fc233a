/*
 * Hosts a settings page built from agents and registered at the route "/setting/home". It inflates
 * its own layout, sets the page title once the activity exists, and gives refreshListView to the
 * agent framework as the container. SettingListConfig is the single agent config, and a
 * ShieldNodeCellManager lays out the cells.
 */
package com.pellalix.usercenter.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.module.usercenter.setting.SettingListConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.CellManagerInterface
import com.dianping.shield.manager.ShieldNodeCellManager
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/setting/home")
class SettingFragment : AbsBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_setting, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("设置")
        // This must run after super.onActivityCreated, because agents render their cells into this
        // view.
        setAgentContainerView(refreshListView)
    }

    /**
     * Returns one config, so the agent set on this page is whatever SettingListConfig declares.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(SettingListConfig())
    }

    override fun initCellManager(): CellManagerInterface<*> {
        return ShieldNodeCellManager(requireContext())
    }

    companion object
}
