/*
 * Shows the burst-details screen for the "/item/burst/detail" route. It inflates its layout,
 * registers one agent config and gives refreshListView to the base class as the agent container.
 * After the activity is created, it subscribes to whiteboard keys for the title, the can-buy flag,
 * select-all state and the selection count, and adds each subscription it creates to
 * subscriptions. Its bottom-bar controls publish empty strings under other whiteboard keys.
 */
package com.pellalix.niItem.burst_details

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableLeft
import com.app.item.agent.BurstDetailsAgentListConfig
import com.dianping.agentsdk.framework.AgentListConfig
import app.ext.startFragment
import com.pellalix.niitem.R
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlinx.android.synthetic.main.fragment_burst_details.*
import rx.functions.Action1

@Route(path = "/item/burst/detail")
class BurstDetailsFragment : AbsBaseFragment() {

    /**
     * ARouter's injector sets this from the "activityId" argument. It stays "0" when no injection
     * happens.
     */
    @Autowired(name = "activityId")
    @JvmField
    var activityId: String = "0"

    /**
     * Set the same way as activityId, from the "itemId" argument.
     */
    @Autowired(name = "itemId")
    @JvmField
    var itemId: String = "0"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_burst_details, container, false)
    }

    /**
     * Only BurstDetailsAgentListConfig is registered, so every agent on this screen comes from
     * that one config.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return ArrayList<AgentListConfig>().apply {
            add(BurstDetailsAgentListConfig())
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // refreshListView comes from the synthetic layout import, so this has to run after
        // onCreateView has inflated fragment_burst_details.
        setAgentContainerView(refreshListView)
        initBottomBar()

        val whiteBoard = getWhiteBoard()
        if (whiteBoard != null) {
            // Only String values change the title. Values of any other type on this key are
            // ignored.
            val titleSubscription = whiteBoard.getObservable("Key_Burst_Details_Title")
                ?.subscribe({
                    if (it is String) {
                        setWhiteTitle(it)
                    }
                })
            titleSubscription?.let {
                subscriptions.add(it)
            }
        }

        val whiteBoard1 = getWhiteBoard()
        if (whiteBoard1 != null) {
            // Once the can-buy flag arrives, the floating bar with its two actions is shown
            val countSubscription = whiteBoard1.getObservable("Key_Burst_Details_Can_Buy")
                ?.subscribe({
                    // Any Boolean shows the bar, whether it is true or false, because the value
                    // itself is never checked.
                    if (it is Boolean) {
                        // The background is repainted only when ll_float exposes a shapeBuilder.
                        // The text colors, listeners and visibility below are applied either way.
                        ll_float?.shapeBuilder?.let { shapeBuilder ->
                            shapeBuilder.setSolidColor(ColorUtil.getColor(R.color.colorFFFFFF))?.into(ll_float)
                        }
                        tv_item_details.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                        tv_forward_item.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                        tv_item_details.setOnClickListener {
                            // Every argument is copied, so activityId and itemId pass through.
                            // isDetonation is added as the Int 2.
                            startFragment("/item/detail", Bundle().apply {
                                putAll(arguments)
                                putInt("isDetonation", 2)
                            })
                        }
                        tv_forward_item.setOnClickListener {
                            // Uses the same copied arguments. Here isDetonation goes in as a
                            // Boolean true and isActivity as false.
                            startFragment("/share/activity", Bundle().apply {
                                putAll(arguments)
                                putBoolean("isActivity", false)
                                putBoolean("isDetonation", true)
                            })
                        }
                        ll_float.visibility = View.VISIBLE
                    }
                })
            countSubscription?.let {
                subscriptions.add(it)
            }
        }
    }

    /**
     * Uses requireView, which throws when there is no view yet. onActivityCreated calls this only
     * after onCreateView has returned the layout.
     */
    fun initBottomBar() {
        val bottomBar = requireView().findViewById<View>(R.id.cl_bottom)
        val countView = requireView().findViewById<AppCompatTextView>(R.id.tv_select_count)
        val downloadView = requireView().findViewById<View>(R.id.bt_batch_download)
        val forwardView = requireView().findViewById<View>(R.id.bt_batch_forward)

        // Nothing is subscribed when there is no whiteboard or no observable for the key. Only a
        // subscription that was actually created is added to subscriptions.
        val selectAllSubscription = getWhiteBoard()?.let {
            it.getObservable("Key_Select_All")?.subscribe(SelectAllObserver(countView, bottomBar))
        }

        if (selectAllSubscription != null) {
            subscriptions.add(selectAllSubscription)
        }

        val selectCountSubscription = getWhiteBoard()?.let {
            it.getObservable("Key_Select_Count")?.subscribe(SelectCountObserver(countView))
        }

        if (selectCountSubscription != null) {
            subscriptions.add(selectCountSubscription)
        }

        // These three clicks always put an empty string, so only the key tells other listeners
        // which action was requested.
        countView.setOnClickListener {
            getWhiteBoard()?.putString("Key_Select_All_Material_List", "")
        }

        downloadView.setOnClickListener {
            getWhiteBoard()?.putString("Key_Batch_Download", "")
        }

        forwardView.setOnClickListener {
            getWhiteBoard()?.putString("Key_Batch_Forward", "")
        }
    }

    /**
     * Writes each String pushed on Key_Select_Count into the count view and ignores values of
     * other types.
     */
    class SelectCountObserver(private val countView: AppCompatTextView) : Action1<Any> {
        override fun call(t: Any?) {
            if (t is String) {
                countView.text = t
            }
        }
    }

    /**
     * On each Boolean, sets the selected or unselected icon to the left of the count text.
     */
    class SelectAllObserver(private val countView: AppCompatTextView, private val bottomBar: View) :
        Action1<Any> {
        override fun call(t: Any?) {
            if (t is Boolean) {
                if (t) {
                    countView.setDrawableLeft(R.drawable.icon_select_sel)
                } else {
                    countView.setDrawableLeft(R.drawable.icon_select_nor)
                }
                // The bar is revealed the first time a Boolean arrives while it is INVISIBLE.
                // Nothing here ever hides it again.
                if (bottomBar.visibility == View.INVISIBLE) {
                    bottomBar.visibility = View.VISIBLE
                }
            }
        }

    }

    /**
     * Adds nothing to the base class's own teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
