/*
 * A fragment that hosts shield agents from one config, plus a horizontal time-tab strip and a
 * bottom selection bar, and talks to those agents only through whiteBoard keys. A time list
 * arriving on "Key_Time_Tab" fills the strip, and the selected time, whether preselected or
 * clicked, publishes its brands on "Key_Brand_List". The bottom bar mirrors the "Key_Select_All"
 * and "Key_Select_Count" events, and its buttons post action keys back. Views are inflated in
 * onCreateView and bound again with requireView afterwards, so setup must run after the view
 * exists.
 */
package com.pellalix.material.main_material

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.material.R
import com.pellalix.material.databinding.FragmentMaterialMainMaterialTabBinding
import com.pellalix.material.main_material.adapter.ItemTimeAdapter
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.pellalix.viewmodel.business.model.MainMaterialBrand
import com.pellalix.viewmodel.business.model.MainMaterialTime
import com.evdalin.common.shield.fragment.AbsBaseFragment
import main.material.shield.MainMaterialShieldConfig
import app.placeorder.colors.setDrawableLeft
import rx.functions.Action1

class MaterialTabFragment : AbsBaseFragment() {

    private val timeAdapter = ItemTimeAdapter()

    /**
     * Centers the tab it scrolls to in the strip.
     */
    private val snapHelper = GravitySnapHelper(Gravity.CENTER)

    /**
     * Only one agent config is supplied, so MainMaterialShieldConfig provides every agent this
     * fragment hosts.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        val agentConfigs = arrayListOf<AgentListConfig>()
        agentConfigs.add(MainMaterialShieldConfig())
        return agentConfigs
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMaterialMainMaterialTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This binds to the view that onCreateView inflated rather than inflating again, so both
        // paths share the same widgets.
        val binding = FragmentMaterialMainMaterialTabBinding.bind(requireView())
        setAgentContainerView(binding.agentView)

        // 初始化时间 tab
        binding.tabTimeView.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            snapHelper.attachToRecyclerView(this)
            adapter = timeAdapter
        }
        // The click listener marks the tab, centers it and publishes its brands. The guard scrolls
        // only for a valid index: with 5 items the last index is 4, so position 4 scrolls. The
        // cast assumes every item is a MainMaterialTime.
        timeAdapter.setOnItemClickListener { _, _, position ->
            timeAdapter.setSelectedPosition(position)
            if (position <= timeAdapter.data.size - 1) {
                snapHelper.smoothScrollToPosition(position)
            }

            val time = timeAdapter.data[position] as MainMaterialTime
            time.putBrandList()
        }

        whiteBoard?.getObservable("Key_Time_Tab")
            ?.let { observable ->
                observable.subscribe(object : Action1<Any> {

                    override fun call(t: Any?) {
                        if (t is ArrayList<*>) {
                            // 第一个被选中的时间,没有则为 -1
                            val p = t.indexOfFirst { (it as MainMaterialTime).selected == 1 }
                            // The selection is set before setList, so the adapter already knows it
                            // when the new items bind. The value may be -1.
                            timeAdapter.setSelectedPosition(p)

                            timeAdapter.setList(t as List<MainMaterialTime>)

                            // The strip scrolls only when p points inside the new list.
                            if (p >= 0 && p <= timeAdapter.data.size - 1) {
                                snapHelper.smoothScrollToPosition(p)
                            }

                            // Brands are published only when some time came preselected. Otherwise
                            // the brand list stays unchanged.
                            if (p >= 0) {
                                val index = (t[p] as MainMaterialTime)
                                index.putBrandList()
                            }
                        }
                    }
                })
            }?.let {
                // The subscription is kept in subscriptions together with the others made in
                // setupSelectionBar.
                subscriptions.add(it)
            }

        setupSelectionBar()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Each time the fragment becomes visible, every hosted agent gets onResume, so agents can
        // refresh their content.
        agents.forEach { it.onResume() }
    }

    fun setupSelectionBar() {
        val binding = FragmentMaterialMainMaterialTabBinding.bind(requireView())

        // 全选
        whiteBoard?.getObservable("Key_Select_All")
            ?.subscribe(object : Action1<Any> {
                override fun call(t: Any?) {
                    if (t is Boolean) {
                        if (t) {
                            binding.cellCommonMaterialBottom.tvSelectCount.setDrawableLeft(R.drawable.icon_select_sel)
                        } else {
                            binding.cellCommonMaterialBottom.tvSelectCount.setDrawableLeft(R.drawable.icon_select_nor)
                        }
                        // The first select-all event reveals the bottom bar. A later false value
                        // changes only the icon and never hides the bar again.
                        if (binding.cellCommonMaterialBottom.clBottom.visibility == View.INVISIBLE) {
                            binding.cellCommonMaterialBottom.clBottom.visibility = View.VISIBLE
                        }
                    }
                }
            })?.let { subscriptions.add(it) }

        // 统计选取数量
        whiteBoard?.getObservable("Key_Select_Count")
            ?.subscribe(object : Action1<Any> {
                override fun call(t: Any?) {
                    if (t is String) {
                        binding.cellCommonMaterialBottom.tvSelectCount.text = t
                    }
                }
            })?.let { subscriptions.add(it) }

        binding.cellCommonMaterialBottom.tvSelectCount.setOnClickListener {
            // The key itself is the signal, and the posted value carries no data here.
            whiteBoard?.putString("Key_Select_All_Material_List", "")
        }

        binding.cellCommonMaterialBottom.tvBatchDownload.setOnClickListener {
            whiteBoard?.putString("Key_Batch_Download", "")
        }

        binding.cellCommonMaterialBottom.tvBatchForward.setOnClickListener {
            whiteBoard?.putString("Key_Batch_Forward", "")
        }
    }

    /**
     * 当选中某一时间时,展示对应的品牌
     */
    private fun MainMaterialTime.putBrandList() {
        // A fresh ArrayList is built because putParcelableArrayList takes an ArrayList. A null
        // brandList is published as an empty list.
        val brandlist = ArrayList<MainMaterialBrand>()
        brandlist.addAll(this.brandList ?: emptyList())
        whiteBoard?.putParcelableArrayList("Key_Brand_List", brandlist)
    }

    companion object {
        @JvmStatic
        fun newInstance(date: String): MaterialTabFragment = MaterialTabFragment().apply {
            arguments = Bundle().apply {
                putString("Key_Date", date)
            }
        }
    }
}
