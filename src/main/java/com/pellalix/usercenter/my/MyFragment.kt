/*
 * Hosts the user-center home page as a routed fragment whose content comes from the agents that
 * HomeAgentConfig supplies. It inflates fragment_my, and once the activity exists it passes
 * refreshListView to setAgentContainerView. Each time the page becomes visible it writes the key
 * "Refresh" to the shared whiteboard, so agents watching that key can react to the user returning.
 */
package com.pellalix.usercenter.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.shield.config.HomeAgentConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/usercenter/home")
class MyFragment : AbsBaseFragment() {

    override fun isRefreshEnabled(): Boolean {
        return false
    }

    /**
     * Runs each time the page becomes visible, not only on first creation.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        getWhiteBoard()?.putString("Refresh", "Refresh")
    }

    companion object {
        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(HomeAgentConfig())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after super.onActivityCreated, by which point onCreateView has already
        // inflated the layout.
        setAgentContainerView(refreshListView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
