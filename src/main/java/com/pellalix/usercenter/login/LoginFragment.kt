/*
 * Hosts the login page, routed at /login/login, as an agent-based fragment whose content comes
 * from a single LoginAgentConfig. It inflates its own layout and sets the page title once the view
 * exists. After the activity is created, it passes refreshListView to setAgentContainerView, so
 * that view holds the agents' content.
 */
package com.pellalix.usercenter.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.login.config.LoginAgentConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/login/login")
class LoginFragment : AbsBaseFragment() {
    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        val configs = arrayListOf<AgentListConfig>()
        configs.add(LoginAgentConfig())
        return configs
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setAgentContainerView(refreshListView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        return inflater.inflate(
            R.layout.fragment_login, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPageTitle("登录")
    }
}
