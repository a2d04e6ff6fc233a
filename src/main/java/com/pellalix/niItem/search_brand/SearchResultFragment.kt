/*
 * A search result list filled by the agents in SearchAgentListConfig. Its view is the base class's
 * refresh list, which becomes the agent container once the activity is created, and searchKey can
 * be set by router injection.
 */
package com.pellalix.niItem.search_brand

import aggregate.search.shield.config.SearchAgentListConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.dianping.agentsdk.framework.AgentListConfig
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlin.jvm.JvmField

/**
 * 搜索结果
 */
class SearchResultFragment : AbsBaseFragment() {

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(
            SearchAgentListConfig()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base class builds the refresh list view, and refreshListView later refers to that
        // view.
        return super.createRefreshListView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The page title is never set here, unlike in the other search fragments.
        setAgentContainerView(refreshListView)
    }

    @Autowired(name = "SearchKey")
    @JvmField
    var searchKey: Int = 0

    companion object

}
