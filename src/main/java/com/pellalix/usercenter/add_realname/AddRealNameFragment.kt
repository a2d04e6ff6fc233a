/*
 * Builds the add-real-name page, reachable at the route /usercenter/certification/add, from Shield
 * agents. getAgentConfigs supplies the agent config, onCreateView inflates the layout, and
 * onActivityCreated then sets the title and hands refreshListView to the base class as the agents'
 * container.
 */
package com.pellalix.usercenter.add_realname

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.realname.AddRealNameAgentConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.dianping.agentsdk.framework.CellManagerInterface
import com.dianping.shield.manager.ShieldNodeCellManager
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

/**
 *
 * 添加实名认证页面
 */
@Route(path = "/usercenter/certification/add")
class AddRealNameFragment : AbsBaseFragment() {

    companion object {}

    /**
     * The list holds a single config, so every agent on this page comes from
     * AddRealNameAgentConfig.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(AddRealNameAgentConfig())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_realname, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("添加实名认证")
        // This runs in onActivityCreated, which comes after onCreateView in the fragment
        // lifecycle, so the inflated view already exists here.
        setAgentContainerView(refreshListView)
    }

    /**
     * requireContext throws if the fragment is not attached, so this must only be called while it
     * is attached.
     */
    override fun initCellManager(): CellManagerInterface<*> {
        return ShieldNodeCellManager(requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
