/*
 * Shows an activity detail page whose content comes from one shield agent config, drawn into the
 * shared recycler view. Setup runs in order: onCreateView inflates the layout, initView attaches
 * the scroll listener, and onActivityCreated sets the title, hands the recycler view to the agents
 * and subscribes for the bottom bar. The bottom bar is built when an ActivityDetailRepsonse
 * arrives under "ActivityDetailsTop", and its buttons open share, form or login pages. While
 * scrolling, the listener fades the toolbar from see-through to solid white, and the titleTinted
 * flag it owns limits how often the solid style is set.
 */
package com.pellalix.niItem.brand_detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import brand.detail.shield.BrandDetailShieldConfig
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentActivityDetailsBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.evdalin.common.shield.fragment.AbsBaseFragment
import app.event.router.UrlRouter
import app.session.UserSessionManager
import app.ext.startFragment
import app.ext.statusBarHeight
import app.ext.toolbarHeight
import kotlinx.coroutines.launch
import kotlin.jvm.JvmField

/**
 * 活动详情 Fragment
 */
@Route(path = "/item/activity/detail")
class ActivityDetailsFragment : AbsBaseFragment() {

    /**
     * Filled by the router under the "activityId" key and defaults to "0". The click handlers
     * below read activityId from arguments instead of this field.
     */
    @Autowired(name = "activityId")
    @JvmField
    var activityId: String = "0"
    @Autowired(name = "itemId")
    @JvmField
    var itemId: String = "0"
    /**
     * Set to true whenever the header item is first visible, and cleared once the solid white
     * style has been applied. After scrolling past the header, that style is therefore applied
     * only once.
     */
    private var titleTinted: Boolean = false

    override fun isCustomToolbar(): Boolean {
        return false
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        // A single config, so every agent on this page comes from BrandDetailShieldConfig.
        return arrayListOf(BrandDetailShieldConfig())
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // This must stay paired with the removal in onDestroyView. If the recycler view is null
        // here, no listener is attached.
        getCommonRecycleView()?.addOnScrollListener(scrollListener)
    }

    /**
     * 初始化底部按钮栏
     */
    private fun initBottom() {
        // The callback may run on each publish of the key, and it sets the listeners and bar
        // visibility again each time. Models of any other type are ignored, and requireView throws
        // if the view is gone.
        subscribe("ActivityDetailsTop") { model ->
            if (model is ActivityDetailRepsonse) {
                val binding = FragmentActivityDetailsBinding.bind(requireView())
                // This first check only decides whether the bar is shown. Each click checks the
                // role again and falls back to the login page.
                if (UserSessionManager.isAgentRole()) {
                    binding.cvBottom.btAddForm.setOnClickListener {
                        if (UserSessionManager.isAgentRole()) {
                            launch {
                                val result = UserCenterApi.queryDynamicConfig()
                                if (result.isSuccess) {
                                    val brandName = model.brandName ?: "0"
                                    // productNum "12" becomes 12, while null or non-numeric text
                                    // such as "abc" becomes 0.
                                    val itemCount = model.productNum?.toIntOrNull() ?: 0
                                    val activityId = arguments?.getString("activityId") ?: "0"
                                    // If any level of the config is missing, an empty string is
                                    // still passed to buildPosterUrl.
                                    val addForm: String = result.result?.item?.url_list?.add_form ?: ""
                                    val url = UserSessionManager.buildPosterUrl(
                                        addForm,
                                        activityId,
                                        brandName,
                                        itemCount.toString()
                                    )
                                    // The built URL is turned into a bundle for the H5 page route.
                                    this@ActivityDetailsFragment.startFragment("/dynamic/h5", UrlRouter.toBundle(url)
                                    )
                                } else {
                                    // When the config query fails, its message is shown and no
                                    // page opens.
                                    ToastUtil.show(result.msg)
                                }
                            }
                        } else {
                            this@ActivityDetailsFragment.startFragment("/login/login")
                        }
                    }
                    binding.cvBottom.btLeft.text = "选择转发"
                    binding.cvBottom.btLeft.setOnClickListener {
                        if (UserSessionManager.isAgentRole()) {
                            val brandName = model.brandName ?: "0"
                            val itemCount = model.productNum?.toIntOrNull() ?: 0
                            val activityId = arguments?.getString("activityId") ?: "0"
                            // The item id is taken from arguments, defaulting to "0", just like
                            // activityId above.
                            val itemId = arguments?.getString("itemId") ?: "0"
                            val bundle = Bundle()
                            bundle.putInt("itemCount", itemCount)
                            bundle.putString("titleName", brandName)
                            bundle.putString("activityId", activityId)
                            bundle.putString("itemId", itemId)
                            // The page gets the product count as an Int and the brand name as its
                            // title.
                            this@ActivityDetailsFragment.startFragment("/share/item_list", bundle
                            )
                        } else {
                            this@ActivityDetailsFragment.startFragment("/login/login")
                        }
                    }
                    binding.cvBottom.btRight.text = "整场转发"
                    binding.cvBottom.btRight.setOnClickListener {
                        if (UserSessionManager.isAgentRole()) {
                            val activityId = arguments?.getString("activityId") ?: "0"
                            // The sort state is shared through the whiteboard and defaults to
                            // [0,0,0]. Index 0 is volume, 1 is price descending and 2 is free
                            // price, and getOrNull keeps a shorter list from throwing.
                            val sortList = whiteBoard?.data?.getIntegerArrayList("Activity_Details_Sort", arrayListOf(0, 0, 0))
                            val volumeOrderBy = sortList?.getOrNull(0) ?: 0
                            val priceDesc = sortList?.getOrNull(1) ?: 0
                            val freePriceOrderBy = sortList?.getOrNull(2) ?: 0

                            val bundle = Bundle()
                            bundle.putBoolean("isActivity", true)
                            bundle.putString("activityId", activityId)
                            // The volume order is sent under the key "saleNumOrderBy", and all
                            // three sort values are passed as strings.
                            bundle.putString("saleNumOrderBy", volumeOrderBy.toString())
                            bundle.putString("freePriceOrderBy", freePriceOrderBy.toString())
                            bundle.putString("priceDesc", priceDesc.toString())
                            bundle.putInt("channel", 2)
                            this@ActivityDetailsFragment.startFragment("/share/activity", bundle
                            )
                        } else {
                            this@ActivityDetailsFragment.startFragment("/login/login")
                        }
                    }
                    // The bar is only made visible once its buttons are wired.
                    binding.cvBottom.cvBottom.visibility = View.VISIBLE
                } else {
                    binding.cvBottom.cvBottom.visibility = View.GONE
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The page title comes from the "title" argument and starts over a transparent toolbar.
        setTransparentTitle(arguments?.getString("title"))
        // The agents render into the same recycler view that the scroll listener watches.
        setAgentContainerView(getCommonRecycleView())
        initBottom()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding is not kept here, and initBottom binds to the root view again later.
        return FragmentActivityDetailsBinding.inflate(inflater, container, false).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener stops it from outliving the view it recolors.
        getCommonRecycleView()?.removeOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // If the recycler view or its layout manager is null, the event is ignored.
            val layoutManager: RecyclerView.LayoutManager = getCommonRecycleView()?.layoutManager  ?: return
            when (layoutManager) {
                is LinearLayoutManager -> {
                    val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    // The fade applies only while the header item at position 0 is the first
                    // visible one.
                    if (findFirstVisibleItemPosition == 0) {
                        titleTinted = true
                        //根据第一个view的滚动距离设置顶部背景色的透明度
                        val firstVisibleView =
                            layoutManager.findViewByPosition(findFirstVisibleItemPosition)
                        if (firstVisibleView != null) {
                            // This is the scroll distance at which the header's bottom meets the
                            // toolbar's bottom. For example, a height of 600, a status bar of 60
                            // and a toolbar of 140 give 400.
                            var top: Int =
                                firstVisibleView.height - this@ActivityDetailsFragment.statusBarHeight - this@ActivityDetailsFragment.toolbarHeight
                            // The alpha is scaled to 0..120 out of 255. With top 400, a header top
                            // of -200 gives 200/400*120 = 60, and -400 gives 120.
                            val alphaValue = (-firstVisibleView.top).toFloat() / top * 120
                            // At the threshold, a solid white resource color replaces the capped
                            // translucent one, together with dark icons and title.
                            if (alphaValue >= 120) {
                                if (titleTinted) {
                                    titleTinted = false
                                    setToolbarColorRes(R.color.colorFFFFFF)
                                    setBlackBackIcon()
                                    setTitleColor(R.color.color333333)
                                    setLightStatusBar()
                                }
                            } else {
                                // Below the threshold, every scroll event sets a translucent white
                                // toolbar with white icons and title.
                                setToolbarColor(
                                    Color.argb(
                                        alphaValue.toInt(),
                                        0xFF,
                                        0xFF,
                                        0xFF
                                    )
                                )
                                setWhiteBackIcon()
                                setTitleColor(R.color.colorFFFFFF)
                                setDarkStatusBar()
                            }
                        }
                    } else {
                        // Once the header has scrolled off, the solid style is set once and later
                        // events skip it.
                        if (titleTinted) {
                            titleTinted = false
                            setToolbarColorRes(R.color.colorFFFFFF)
                            setBlackBackIcon()
                            setTitleColor(R.color.color333333)
                            setLightStatusBar()
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
