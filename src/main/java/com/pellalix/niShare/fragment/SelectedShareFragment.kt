/*
 * Shows a list of items the user can pick for forwarding, sharing or downloading, and drives that
 * list without owning it. The item list itself lives in agents supplied by
 * SelectedShareAgentConfig, and the fragment talks to them only through whiteBoard keys: it writes
 * sort keys, display mode, the hide-shared filter, select-all and share/download actions, and it
 * listens on SELECTED_COUNT to refresh the "勾选(n/9)" counter. Sorting follows a fixed order:
 * selectSortTab updates sortType and sortOrder first, then updateSortTabs repaints the tabs and a
 * three-element key list is published. The activity-page and transmit buttons leave for other
 * routed fragments.
 */
package com.pellalix.niShare.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niShare.fragment.agent.SelectedSharedItemAgent
import com.pellalix.nishare.R
import com.pellalix.nishare.databinding.FragmentShareSelectBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.evdalin.common.shield.fragment.AbsBaseFragment
import app.base.config.agent.SelectedShareAgentConfig
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableRight
import app.session.UserSessionManager
import app.common.util.requestExternalPermission
import app.event.router.UrlRouter
import app.ext.startFragment
import kotlinx.coroutines.launch

/**
 * 选择转发列表页
 */
@Route(path = "/share/item_list")
class SelectedShareFragment : AbsBaseFragment() {

    /**
     * Filled by route injection, but onCreateView overwrites this and the next two fields from
     * arguments with the same keys and defaults.
     */
    @Autowired(name = "activityId")
    @JvmField
    var activityId: String = "0"

    @Autowired(name = "itemCount")
    @JvmField
    var itemCount: Int = 0

    @Autowired(name = "titleName")
    @JvmField
    var titleName: String = "选择转发"

    /**
     * Last count received on SELECTED_COUNT; updateSelectionUi reads it for the select-all icon
     * and the counter text.
     */
    private var selectedCount = 0
    lateinit var binding: FragmentShareSelectBinding
    private var gridMode = false
    /**
     * Starts false, so the button label first offers "只显示未转商品" and each tap flips both the flag
     * and the label.
     */
    private var hideShared = false
    /**
     * Index of the highlighted sort tab: 0 default, 1 discount, 2 price, 3 the fourth tab,
     * matching the when branches in updateSortTabs.
     */
    private var sortType = 0
    /**
     * Starts at 0, but the first sortByDefault call in onViewCreated hits the same-tab branch and
     * moves it to 1.
     */
    private var sortOrder = 0 // 同一排序项再次点击时在 1 和 2 之间切换

    /**
     * A single agent config is returned, so the agents it declares are the only ones hosted on
     * this page.
     */
    override fun getAgentConfigs(): ArrayList<AgentListConfig>? {
        val configs = ArrayList<AgentListConfig>()

        val selectedGoodsNoEventAgentConfig = SelectedShareAgentConfig()
        configs.add(selectedGoodsNoEventAgentConfig)

        return configs
    }

    /**
     * Arguments win over injected values: a missing activityId, itemCount or titleName falls back
     * to "0", 0 and "选择转发".
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        activityId = arguments?.getString("activityId") ?: "0"
        itemCount = arguments?.getInt("itemCount", 0) ?: 0
        titleName = arguments?.getString("titleName") ?: "选择转发"

        binding = FragmentShareSelectBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setWhiteTitle(titleName)
        binding.btnHideUnshared.setOnClickListener {
            hideShared = !hideShared
            whiteBoard?.putBoolean("HIDE_SHARED_ITEM", hideShared)
            binding.btnHideUnshared.text = if (!hideShared) "只显示未转商品" else "显示全部商品"
        }

        binding.tvModeSwitch.setOnClickListener {
            toggleGridMode()
        }

        // Loads the dynamic config on each tap and opens the H5 page only when the request
        // succeeds and activity_page is non-empty; a failed request or blank URL does nothing and
        // shows no message.
        binding.btnActivityPage.setOnClickListener {
            launch {
                val result: HttpResult<DynamicConfigModel> =
                    UserCenterApi.getDynamicConfig()
                if (result.isSuccess) {
                    val activityPage = result.result?.item?.url_list?.activity_page ?: ""
                    if (activityPage.isNotEmpty()) {
                       val shareUrl = UserSessionManager.buildShareUrl(activityPage, activityId, titleName, itemCount.toString())
                        startFragment("/dynamic/h5", UrlRouter.toBundle(shareUrl))
                    }
                }
            }
        }

        binding.btnTransmit.setOnClickListener {

            // itemId is null when no agent is registered under that name and "" when the agent is
            // another type or its list is empty; isNullOrEmpty below treats both as "not loaded
            // yet".
            val itemId = (hostAgentManager?.findAgent("selectedSharedItemsAgent"))?.let {
                if (it is SelectedSharedItemAgent) {
                   it.mCommonGoodsModelList.firstOrNull()?.goodsId ?: ""
                } else {
                    ""
                }
            }

            if (itemId.isNullOrEmpty()) {
                ToastUtil.instance.show("请稍候...")
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putString("activityId", activityId)
            bundle.putString("itemId", itemId)
            bundle.putBoolean("isActivity", false)
            startFragment("/share/setting/transmit", bundle)
        }

        binding.btnShare.setOnClickListener {
            // Each action value is written only after the permission callback runs, so the agents
            // that act on SHARE_OR_DOWNLOAD_ACTION (1 share, 0 download) see nothing until the
            // permission request completes.
            this.requestExternalPermission {
                whiteBoard?.putInt("SHARE_OR_DOWNLOAD_ACTION", 1)
            }
        }

        binding.btnDownload.setOnClickListener {
            this.requestExternalPermission {
                whiteBoard?.putInt("SHARE_OR_DOWNLOAD_ACTION", 0)
            }
        }
        binding.ivSelectAll.setOnClickListener {
            whiteBoard?.putBoolean("SELECTED_ALL_ACTION", true)
        }

        binding.tvDefault.setOnClickListener {
            sortByDefault()
        }

        binding.tvDiscount.setOnClickListener {
            sortByDiscount()
        }

        binding.tvPrice.setOnClickListener {
            sortByPrice()
        }

        binding.tvSortTab3.setOnClickListener {
            sortByTab3()
        }

        //默认
        sortByDefault()

        // Only Int payloads update the counter; any other value type is ignored. The subscription
        // goes into the base class's subscriptions list.
        val subscription = whiteBoard?.getObservable("SELECTED_COUNT")?.subscribe {
            if (it is Int) {
                selectedCount = it
                updateSelectionUi()
            }
        }

        subscription?.let {
            subscriptions.add(subscription)
        }

    }

    /**
     * Shown as selected/9 out of itemCount, e.g. 3 picked of 20 gives "勾选(3/9)，共20款"; the icon is
     * the selected image for any non-zero count.
     */
    private fun updateSelectionUi() {
        binding.ivSelectAll.setImageResource(
            if (selectedCount == 0) R.drawable.select_nor else R.drawable.select_sel
        )
        binding.tvSelectCount.text =
            "勾选(" + selectedCount + "/9)，共" + itemCount + "款"
    }

    private fun sortByDefault() {
        selectSortTab(0)
        updateSortTabs()
        val keyList = arrayListOf<String?>("0", "0", "0")
        whiteBoard?.putStringArrayList(
            "Key_Activity_Details_Sort",
            keyList
        )

    }

    /**
     * selectSortTab must run before the list is built so it carries the new order: first tap gives
     * ["1","0","0"], a second tap gives ["2","0","0"].
     */
    private fun sortByDiscount() {
        selectSortTab(1)
        val keyList = arrayListOf<String?>(sortOrder.toString(), "0", "0")
        updateSortTabs()
        whiteBoard?.putStringArrayList(
            "Key_Activity_Details_Sort",
            keyList
        )
    }



    /**
     * Price order goes in the third slot: first tap ["0","0","1"], repeat tap ["0","0","2"].
     */
    private fun sortByPrice() {
        selectSortTab(2)
        val keyList = arrayListOf<String?>("0", "0", sortOrder.toString())
        updateSortTabs()
        whiteBoard?.putStringArrayList(
            "Key_Activity_Details_Sort",
            keyList
        )
    }

    private fun sortByTab3() {
        selectSortTab(3)
        updateSortTabs()
        // Fixed keys no matter how sortOrder toggles, so repeated taps republish the same
        // ["0","2","0"].
        val keyList = arrayListOf<String?>("0", "2", "0")
        whiteBoard?.putStringArrayList(
            "Key_Activity_Details_Sort",
            keyList
        )
    }

    /**
     * Tapping the active tab flips sortOrder between 1 and 2, treating 0 like 2, so it becomes 1;
     * switching tabs resets it to 1.
     */
    private fun selectSortTab(index: Int) {
        if (index == sortType) {
            sortOrder = if (1 == sortOrder) {
                2
            } else {
                1
            }
        } else {
            sortType = index
            sortOrder = 1
        }
    }

    /**
     * Every tab is reset to the plain color and the neutral icon first, so only the active tab
     * keeps highlight and arrow; order 1 shows icon_px_sx and 2 shows icon_px_jx.
     */
    private fun updateSortTabs() {
        binding.tvDefault.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvDiscount.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvDiscount.setDrawableRight(R.drawable.icon_px_mr)
        binding.tvPrice.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvPrice.setDrawableRight(R.drawable.icon_px_mr)
        binding.tvSortTab3.setTextColor(ColorUtil.getColor(R.color.color333333))

        when (sortType) {
            0 -> {
                binding.tvDefault.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            }
            1 -> {
                binding.tvDiscount.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                if (sortOrder == 1) {
                    binding.tvDiscount.setDrawableRight(R.drawable.icon_px_sx)
                } else {
                    binding.tvDiscount.setDrawableRight(R.drawable.icon_px_jx)
                }
            }
            2 -> {
                binding.tvPrice.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                if (sortOrder == 1) {
                    binding.tvPrice.setDrawableRight(R.drawable.icon_px_sx)
                } else {
                    binding.tvPrice.setDrawableRight(R.drawable.icon_px_jx)
                }
            }
            3 -> {
                binding.tvSortTab3.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            }
        }
    }

    /**
     * Publishes the new mode on MODE_GRID for the agents; the label names the mode a tap switches
     * to.
     */
    private fun toggleGridMode() {
        gridMode = !gridMode
        whiteBoard?.putBoolean("MODE_GRID", gridMode)
        binding.tvModeSwitch.text = if (gridMode) "普通\n选品" else "快速\n选品"

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // binding is already set by onCreateView here, so updateSelectionUi can show the starting
        // "0/9" state before any SELECTED_COUNT event.
        setAgentContainerView(refreshListView)
        updateSelectionUi()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object

}
