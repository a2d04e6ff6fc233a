/*
 * Shows the address settings page at the router path on the class. The layout is inflated in
 * onCreateView, then onActivityCreated sets the title and attaches the single agent config from
 * getAgentConfigs to the refresh list view.
 */
package com.pellalix.usercenter.address_setting

import addresssetting.AddressSettingAgentConfig
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.usercenter.R
import com.evdalin.common.shield.fragment.AbsBaseFragment

@Route(path = "/usercenter/address/add")
class AddressSettingFragment : AbsBaseFragment() {

    companion object {}

    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        return arrayListOf(AddressSettingAgentConfig())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_address_setting, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.getInt("isFromMakeSure", 0)

        setPageTitle("地址设置")
        setAgentContainerView(refreshListView)
        // The button saves nothing by itself; it only writes the "SaveAddress" key to the
        // whiteboard, so the click reaches whatever reads that key.
        requireView().findViewById<View>(R.id.bt_save).setOnClickListener {
            whiteBoard?.putString("SaveAddress","")

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
