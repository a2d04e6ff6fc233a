/*
 * Hosts the activity list page at route "/item/activity/list" on the shield agent framework.
 * getAgentConfigs supplies a single ActivityListShieldConfig, which decides the agents on the
 * page. onActivityCreated then sets refreshListView, which comes from the base class, as the
 * container those agents render into.
 */
package com.pellalix.niItem.activity_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import activity.list.shield.ActivityListShieldConfig
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niitem.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/item/activity/list")
class ActivityListFragment : AbsBaseFragment() {

    /**
     * Injected by ARouter from the "categoryId" extra and stays 0 when the route does not carry
     * it.
     */
    @JvmField
    @Autowired(name = "categoryId")
    var categoryId: Int = 0

    @JvmField
    @Autowired(name = "type")
    var type: Int = 0

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(ActivityListShieldConfig())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activity_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Done here rather than in onCreateView, after super.onActivityCreated has run.
        setAgentContainerView(refreshListView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
