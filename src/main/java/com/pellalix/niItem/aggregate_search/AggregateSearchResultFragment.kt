/*
 * Builds a search result page whose agent list depends on an integer key stored in the fragment
 * arguments. Key 1 selects the item search config, key 2 the activity search config, and any other
 * key selects no agents. onCreateView reads the key and creates the refresh list view.
 * onActivityCreated, which Android calls after onCreateView, then sets that view as the agent
 * container.
 */
package com.pellalix.niItem.aggregate_search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import aggregate.search.shield.AggregateActivitySearchShieldConfig
import aggregate.search.shield.AggregateItemSearchShieldConfig
import com.dianping.agentsdk.framework.AgentListConfig
import com.evdalin.common.shield.fragment.AbsBaseFragment

class AggregateSearchResultFragment : AbsBaseFragment() {
    companion object {
        fun newInstance(searchKey: Int): AggregateSearchResultFragment {
            val fragment = AggregateSearchResultFragment()
            fragment.arguments = Bundle().apply {
                putInt("SearchKey", searchKey)
            }
            return fragment
        }
    }

    /**
     * Defaults to 1, so item search is shown until onCreateView replaces it with the value from
     * the arguments.
     */
    var searchKey = 1

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return when (searchKey) {
            1 -> {
                arrayListOf(AggregateItemSearchShieldConfig())
            }

            2 -> {
                arrayListOf(AggregateActivitySearchShieldConfig())
            }

            else -> {
                // Any other key, such as 0 or 3, yields an empty list, so the page shows no
                // agents.
                arrayListOf()
            }
        }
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
        // With no arguments at all the key falls back to 1, but a bundle without the entry gives
        // getInt's default of 0, which selects no agents.
        searchKey = arguments?.getInt("SearchKey") ?: 1
        return createRefreshListView(inflater, container, savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
