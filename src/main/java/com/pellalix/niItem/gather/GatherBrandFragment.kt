/*
 * A routed fragment that hosts the brand agents. The router injects activityIds, and
 * BrandAgentListConfig is the only agent config it supplies. onCreateView inflates the layout.
 * onActivityCreated then binds that same view and hands its recycler to the agent framework as the
 * container. The agent reads the ids from the arguments bundle, not from this field.
 */
package com.pellalix.niItem.gather

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.brand.config.BrandAgentListConfig
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niitem.databinding.FragmentGatherBrandBinding
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlin.jvm.JvmField

@Route(path = "/item/detail/cross_gather_list")
class GatherBrandFragment : AbsBaseFragment() {
    /**
     * This name must match the argument key that the injector and GatherBrandAgent both read.
     */
    @Autowired(name = "activityIds")
    @JvmField
    var activityIds: String = ""

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        val arrayList = ArrayList<AgentListConfig>()
        arrayList.add(BrandAgentListConfig())
        return arrayList
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView() needs the view from onCreateView, so binding waits until this later
        // callback.
        val binding = FragmentGatherBrandBinding.bind(requireView())
        setAgentContainerView(binding.agentContainer.rvContent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentGatherBrandBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
