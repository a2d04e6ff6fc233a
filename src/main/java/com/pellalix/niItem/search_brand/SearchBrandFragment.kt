/*
 * A brand search page whose content comes entirely from the agents in SearchAgentListConfig. It
 * inflates a fixed layout, sets its title and hands refreshListView to the agent framework; it
 * holds no state of its own.
 */
package com.pellalix.niItem.search_brand

import aggregate.search.shield.config.SearchAgentListConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niitem.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

class SearchBrandFragment : AbsBaseFragment() {

    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(
            SearchAgentListConfig()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The layout comes from a resource, not from createRefreshListView; attachToRoot is false
        // because the fragment system attaches the view.
        return inflater.inflate(R.layout.fragment_search_brand, container, /* attachToRoot = */ false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("搜索品牌")
        setAgentContainerView(refreshListView)
    }


}
