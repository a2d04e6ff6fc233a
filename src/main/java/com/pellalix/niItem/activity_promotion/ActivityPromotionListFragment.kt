/*
 * Shows one promotion list tab: create packs the category, promotion type and an isPre flag into
 * arguments, getAgentConfigs supplies ActivityPromotionShieldConfig as the single agent, and
 * onActivityCreated hosts the agents inside the refresh list view built in onCreateView.
 */
package com.pellalix.niItem.activity_promotion

import activity.promotion.shield.ActivityPromotionShieldConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dianping.agentsdk.framework.AgentListConfig
import com.evdalin.common.shield.fragment.AbsBaseFragment

class ActivityPromotionListFragment : AbsBaseFragment() {

    companion object Factory {
        /**
         * The "categoryId" and "type" keys match the parent fragment's argument keys; the parent
         * passes isPre 2 for hot-selling and 1 for upcoming, stored under "IsPre".
         */
        fun create(categoryId:Int, promotionType:Int, isPre:Int): ActivityPromotionListFragment {
            return ActivityPromotionListFragment().apply {
                arguments = Bundle().apply {
                    putInt("categoryId", categoryId)
                    putInt("type", promotionType)
                    putInt("IsPre", isPre)
                }
            }
        }
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(
            // 热卖活动
            ActivityPromotionShieldConfig()
        )
    }

    override fun isEmptyViewEnabled(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return createRefreshListView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so refreshListView already exists when it becomes the agent
        // container.
        this.setAgentContainerView(refreshListView)
    }
}
