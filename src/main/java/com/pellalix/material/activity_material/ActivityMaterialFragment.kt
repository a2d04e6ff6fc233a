/*
 * Hosts a material list built from ActivityMaterialShieldConfig and ties its bottom selection bar
 * to the shared whiteBoard. Two whiteBoard observables feed SelectAllCallback and
 * SelectCountCallback, which update the count text, its icon and the bar's visibility. Taps on the
 * count text and the two batch buttons go the other way, writing an empty string under a key for
 * listeners to react to. bindSelectionViews needs the inflated view and whiteBoard, so it runs
 * after the agent container is set.
 */
package com.pellalix.material.activity_material

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import activity.material.shield.ActivityMaterialShieldConfig
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.material.R
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlin.jvm.JvmField

@Route(path = "/material/activity")
class ActivityMaterialFragment : AbsBaseFragment() {

    @JvmField
    @Autowired(name = "activityId")
    var activityId: String = ""
    @JvmField
    @Autowired(name = "merchantId")
    var merchantId: String = ""

    override fun getAgentConfigs(): ArrayList<AgentListConfig> = arrayListOf(ActivityMaterialShieldConfig())

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setAgentContainerView(refreshListView)
        bindSelectionViews()
    }

    fun bindSelectionViews() {
        val bottomView = requireView().findViewById<View>(R.id.cl_bottom)
        val selectCountView = requireView().findViewById<AppCompatTextView>(R.id.tv_select_count)
        val batchDownloadButton = requireView().findViewById<View>(R.id.bt_batch_download)
        val batchForwardButton = requireView().findViewById<View>(R.id.bt_batch_forward)

        // A null whiteBoard or observable skips the subscription without error; each Subscription
        // made is added to subscriptions.
        whiteBoard?.getObservable("Key_Select_All")?.subscribe(SelectAllCallback<Any>(selectCountView, bottomView))?.let { subscriptions.add(it) }
        whiteBoard?.getObservable("Key_Select_Count")?.subscribe(SelectCountCallback<Any>(selectCountView))?.let { subscriptions.add(it) }

        selectCountView.setOnClickListener { whiteBoard?.putString("Key_Select_All_Material_List", "") }
        batchDownloadButton.setOnClickListener { whiteBoard?.putString("Key_Batch_Download", "") }
        batchForwardButton.setOnClickListener { whiteBoard?.putString("Key_Batch_Forward", "") }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_activity_material, container, false)
    }
}
