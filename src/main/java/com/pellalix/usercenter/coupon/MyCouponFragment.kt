/*
 * Hosts the coupon agents and builds a three-tab bar for unused, used and expired coupons. The
 * agent set comes from getAgentConfigs, and the layout is inflated in onCreateView. Once the view
 * exists, onActivityCreated wires the tabs and writes the chosen tab's position into the
 * whiteboard under "TabIndex", where agents sharing that whiteboard can read it.
 */
package com.pellalix.usercenter.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dianping.agentsdk.framework.AgentListConfig
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pellalix.usercenter.R
import com.pellalix.viewmodel.business.model.TabModel
import com.evdalin.common.shield.fragment.AbsBaseFragment

import app.usercenter.coupon.config.CouponAgentListConfig

import com.flyco.tablayout.CommonTabLayout

class MyCouponFragment : AbsBaseFragment() {


    /**
     * Returns a one-element list, so the fragment's agents come from CouponAgentListConfig alone.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(
                CouponAgentListConfig()
        )
    }

    /**
     * requireView() throws until onCreateView has returned a view, so tab setup must stay here and
     * not move earlier.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val tabList = ArrayList<CustomTabEntity>()
        tabList.add(TabModel("未使用", 0, 0))
        tabList.add(TabModel("已使用", 0, 0))
        tabList.add(TabModel("已过期", 0, 0))
        requireView().findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(tabList)
        requireView().findViewById<CommonTabLayout>(R.id.tab_layout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The position follows the order of tabList, so 0 is unused, 1 is used and 2 is
                // expired; if whiteBoard is null, nothing is written.
                whiteBoard?.putInt("TabIndex", position)
            }

            override fun onTabReselect(position: Int) {
            }

        })
        setAgentContainerView(refreshListView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_coupon, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
    }

}
