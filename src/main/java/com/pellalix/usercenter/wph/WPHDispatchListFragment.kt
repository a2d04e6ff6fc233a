/*
 * Shows a delivery-destination page whose agent list comes from a single
 * WPHDispatchAgentListConfig, with a label for the session's current dispatch province and city
 * and a button that opens the area-select route. onCreateView inflates the layout, and
 * onActivityCreated binds that same view again with requireView(). It hands the binding's
 * agentContainer to the base fragment, so it relies on onCreateView having returned the root
 * first.
 */
package com.pellalix.usercenter.wph

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.item.wph.WPHDispatchAgentListConfig
import app.placeorder.colors.ColorUtil
import app.session.UserSessionManager
import app.ext.startFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentWphAddressListBinding
import com.evdalin.common.shield.fragment.AbsBaseFragment
import me.gujun.android.span.span

@Route(path = "/item/detail/wph_list")
class WPHDispatchListFragment : AbsBaseFragment() {

    /**
     * Builds a new one-element list on each call.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        val agentList = arrayListOf<AgentListConfig>()
        val headerConfig = WPHDispatchAgentListConfig()
        agentList += headerConfig
        return agentList
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setPageTitle("配送至")
        // bind reuses the root inflated in onCreateView instead of inflating again; requireView
        // throws if no view was returned.
        val binding = FragmentWphAddressListBinding.bind(requireView())
        setAgentContainerView(binding.agentContainer)
        //当前配送至
        val addBean = UserSessionManager.getDispatchAddress()
        // Gives province and city joined by spaces with a trailing space, or an empty string when
        // no dispatch address is stored.
        val currentAddress = addBean?.let {
            "${it.province} ${it.city} "
        } ?: ""

        binding.tvCurrent.text = span {
            span("当前配送至：") {
                textColor = ColorUtil.getColor(R.color.color999999)
            }
            // With an empty address only the grey label is shown and no value span is added.
            if (currentAddress.isNotEmpty()) {
                span(currentAddress) {
                    textColor = ColorUtil.getColor(R.color.color333333)
                }
            }
        }
        //添加配送至
        binding.btnSelectArea.setOnClickListener {
            startFragment("/item/detail/wph_area_select ")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentWphAddressListBinding.inflate(inflater, container, false).root

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
