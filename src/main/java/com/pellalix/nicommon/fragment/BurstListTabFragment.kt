/*
 * A tab fragment whose agents come from the base fragment's initAgents, while getAgentConfigs
 * supplies no configs of its own. When initialization leaves the agent list empty, the fragment
 * resets it to a single BurstAgentConfig, using the fragment arguments. Its view is a refresh
 * list, and the recycler view of that list becomes the agent container once the activity exists.
 */
package com.pellalix.nicommon.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianping.agentsdk.framework.AgentListConfig
import com.evdalin.common.shield.fragment.AbsBaseFragment
import app.placeorder.agent.config.BurstAgentConfig

class BurstListTabFragment: AbsBaseFragment() {
    override fun getAgentConfigs(): java.util.ArrayList<AgentListConfig> {
        return arrayListOf()
    }
    
    override fun initAgents(bundle: Bundle?) {
        super.initAgents(bundle)
        // Fall back to the burst agent when no shield config was delivered
        if (agents.isEmpty()) {
            resetAgents(
                arguments,
                arrayListOf<AgentListConfig>(
                    BurstAgentConfig()
                )
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView has built the refresh list, so the recycler view can host
        // the agents.
        setAgentContainerView(getRecyclerView())
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = createRefreshListView(inflater, container, savedInstanceState)

    companion object {
        // Both values are stored as strings, and resetAgents in initAgents receives this same
        // arguments bundle.
        fun newInstance(subType : String, isPreHot : String) = BurstListTabFragment().apply {
            arguments = Bundle().apply {
                putString("Key_SubType", subType)
                putString("Key_IsPreHot", isPreHot)
            }
        }
    }
}
