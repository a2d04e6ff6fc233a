/*
 * Builds the home screen: a category tab strip, a search entry, a brand wall link, a shop avatar
 * and a container (fl_container) whose child fragment is swapped for each tab. Each time the page
 * becomes visible, IndexCategoryViewModel is asked for categories and, when logged in, the shop
 * brief. The LiveData observers set up in onViewCreated then rebuild the tab strip and reload the
 * avatar. categoryViewModel.selectedIndex holds the current tab and is shared by
 * selectCategoryTab, the indicator and HomeCategoryDialog. A logged-in visit also starts
 * showHomeDialog, which shows banner dialogs one after another before falling back to the brand
 * recommendation dialog.
 */
package com.pellalix.niItem.home_index

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.lxj.xpopup.XPopup
import com.pellalix.niItem.adapter.BrandRecommendDialog
import com.pellalix.niItem.brand_domain.PromotionGenericFragment
import com.pellalix.niItem.category.PromotionCategoryFragment
import com.pellalix.niItem.home.HomeWebFragment
import com.pellalix.niItem.home_index.view.HomeCategoryDialog
import com.pellalix.niItem.home_index.view.ShareShopDialog
import com.pellalix.niItem.home_index.viewmodel.IndexCategoryViewModel
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentHomeIndexBinding
import com.pellalix.niitem.databinding.ViewHomeTabBinding
import com.pellalix.viewmodel.business.api.marketing.model.CategoryTabModel
import com.pellalix.viewmodel.business.api.marketing.model.ShopBriefEntity
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BannerConfig
import com.pellalix.viewmodel.business.model.PopupData
import com.pellalix.viewmodel.business.viewmodel.BrandRecommendViewModel
import com.obrerex.ubt.UbtManger
import com.evdalin.common.base.NiFragment
import app.ext.NavHelper
import app.shield.route.routeInFragment
import app.image.load
import app.placeorder.colors.ColorUtil
import core.shared.ui.util.ContactUtil
import app.session.UserSessionManager
import app.banner.dialog.BannerDialog
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

@Route(path = "/item/homepage", name = "首页")
class HomeIndexFragment : NiFragment() {


    /**
     * Scoped to this fragment, so it lives as long as the fragment does; it is created lazily on
     * first access.
     */
    private val categoryViewModel: IndexCategoryViewModel by lazy {
        ViewModelProvider(this)[IndexCategoryViewModel::class.java]
    }

    /**
     * Scoped to the host activity, so other fragments that ask the same activity for
     * BrandRecommendViewModel get this same instance and its banner state.
     */
    private val recommendViewModel: BrandRecommendViewModel by lazy {
        ViewModelProvider(context as FragmentActivity)[BrandRecommendViewModel::class.java]
    }

    /**
     * Binds the current view on each call instead of keeping a binding, and returns null while no
     * view exists.
     */
    override fun getStatusBarView(): View? {
        return view?.let {
            FragmentHomeIndexBinding.bind(it).statusBar.root
        }
    }

    override fun getPageId(): Int = 3

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val binding = FragmentHomeIndexBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reloads categories on every visit; the categories observer then calls bindCategoryTabs,
        // which rebuilds the strip and asks for tab 0.
        categoryViewModel.getIndexCategory(requireContext())
        val binding = FragmentHomeIndexBinding.bind(requireView())
        // When logged in, the avatar image and its click come from the shopBrief observer; when
        // logged out, a default icon is shown and tapping it opens login.
        if (UserSessionManager.isLoggedIn()) {
            categoryViewModel.requestShopAvatar()
            showHomeDialog()
        } else {
            binding.ivAvatar.setImageResource(R.drawable.icon_mrtx)
            binding.ivAvatar.setOnClickListener {
                routeInFragment("/login/login"
                )
            }
        }
        updateStatusBar(true)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentHomeIndexBinding.bind(requireView())
        binding.brandWall.setOnClickListener {
            routeInFragment("/item/brand_wall")
        }
        binding.searchInputLayout.setOnClickListener {
            openSearch()
        }

        // 观察分类tab数据
        categoryViewModel.categories.observe(viewLifecycleOwner) {
            bindCategoryTabs(it)
        }

        // 观察店铺简介信息
        categoryViewModel.shopBrief.observe(viewLifecycleOwner) { shopBriefEntity ->
            val binding = FragmentHomeIndexBinding.bind(requireView())
            load {
                imageView = binding.ivAvatar
                source = shopBriefEntity?.avatar.orEmpty()
                centerCrop = true
            }
            binding.ivAvatar.setOnClickListener {
                showShareDialog(shopBriefEntity)
            }
        }

    }

    //打开搜索页面
    private fun openSearch() {
        routeInFragment("/search/aggregate"
        )
        UbtManger.trackClick("3.4.0.0", instanceTag)
    }

    fun showHomeDialog() {
        // Runs in a coroutine, so visibility and dialog state are checked only after getPopupData
        // returns, because the user may have left the page in the meantime.
        launch {
            val popupDataList = recommendViewModel.getPopupData()
            if (isSupportVisible()
                && !BannerDialog.isShowing()
                && !BrandRecommendDialog.isShown()
            ) {
                recommendViewModel.getFirstVisibleBanner()?.let {
                    LogUtil.logMessage("showDialog: ${it.name}")
                    // The banner name is recorded before the dialog shows. Closing the dialog runs
                    // showHomeDialog again, so banners are offered in turn, and the brand dialog
                    // appears only once getFirstVisibleBanner returns null.
                    recommendViewModel.addClosedBanner(it.name.orEmpty())
                    BannerDialog(
                        requireContext(),
                        it
                    ).apply {
                        listener = object : BannerDialog.BannerActionListener {
                            override fun onImageClicked(popupData: BannerConfig) {
                                // An image tap routes to posterUrl (empty if null) and does not go
                                // on to any further dialog.
                                routeInFragment(popupData.posterUrl.orEmpty()
                                )
                            }

                            override fun onCloseClicked() {
                                showHomeDialog()
                            }
                        }
                    }.show()
                } ?: run {
                    LogUtil.logMessage("showDialog: 品牌推荐")
                    // The brand dialog needs a non-empty popup list; an empty list shows nothing.
                    if (popupDataList.isNotEmpty()
                        && isSupportVisible()
                        && !BrandRecommendDialog.isShown()
                    ) {
                        val recommendDialog = BrandRecommendDialog(
                            requireContext(),
                            popupDataList
                        )
                        recommendDialog.listener = object :
                            BrandRecommendDialog.ItemClickListener {
                            override fun onItemClick(popupData: PopupData) {
                                // The dialog is passed in so that handlePopupClick can dismiss it,
                                // and it does so only for the jump types it handles.
                                handlePopupClick(
                                    popupData,
                                    recommendDialog,
                                    popupData.name.orEmpty()
                                )
                            }
                        }
                        recommendDialog.show()
                    }
                }
            }
        }
    }



    private fun selectCategoryTab(index: Int) {
        // Tapping the current tab again does nothing. Before any tab is chosen, selectedIndex is
        // null, so index 0 goes ahead.
        if (index == categoryViewModel.selectedIndex.value) {
            return
        }
        // A null list or an index beyond the list returns quietly.
        val categoryTabModel = categoryViewModel.categories.value?.getOrNull(index) ?: return

        val route = categoryTabModel.route
        // A route with no "http" is ignored completely: neither the container, the indicator nor
        // selectedIndex changes.
        if (route.isEmpty() || !route.contains("http")) {
            return
        }
        // A "jump" tab navigates away and leaves the selected tab and the container as they were.
        if (categoryTabModel.routeType == "jump") {
            routeInFragment(route)
            return
        }
        trackCategory(categoryTabModel.title)
        val uri = Uri.parse(route)

        when (uri.path ?: route) {
            "/marketing/index" -> {
                NavHelper.replaceFragment(
                    this, R.id.fl_container, HomeChildFragment.newInstance("")
                )
            }

            "/marketing/promotion/super-brand" -> {
                val venueId = uri.getQueryParameter("venueId").orEmpty()
                // A missing or non-numeric venueType falls back to 0.
                val venueType = uri.getQueryParameter("venueType")?.toIntOrNull() ?: 0
                NavHelper.replaceFragment(
                    this, R.id.fl_container, PromotionGenericFragment.newInstance(venueType, venueId)
                )
            }

            "/marketing/promotion/category" -> {
                val categoryId = uri.getQueryParameter("categoryId").orEmpty()
                NavHelper.replaceFragment(
                    this, R.id.fl_container,
                    PromotionCategoryFragment.newInstance(
                        categoryId, categoryTabModel.title, "0"
                    )
                )
            }

            else -> {
                // Any other path loads the full route URL in a web fragment.
                NavHelper.replaceFragment(
                    this, R.id.fl_container, HomeWebFragment.newInstance(route)
                )
            }
        }

        // The navigator is null until setupMagicIndicator has run; the safe call then skips the
        // highlight.
        FragmentHomeIndexBinding.bind(requireView()).magicIndicator.navigator?.onPageSelected(index)
        // postValue applies the index on the main thread later, not at once, so
        // selectedIndex.value keeps the old index until then.
        categoryViewModel.selectedIndex.postValue(index)
    }

    /**
     * selectCategoryTab passes the tab title here; it is sent as category_id, with null sent as an
     * empty string.
     */
    private fun trackCategory(categoryId: String?) {
        UbtManger.trackClick(
            "3.5.6.0", instanceTag, hashMapOf("category_id" to categoryId.orEmpty())
        )
    }

    private fun handlePopupClick(
        popupData: PopupData, popupDialog: BrandRecommendDialog, popupTitle: String?
    ) {
        LogUtil.logMessage("onItemClick: $popupData")
        UbtManger.trackClick("3.111.0.0", instanceTag, hashMapOf("pop_name" to popupTitle.orEmpty()))
        // Only the jumpType strings "1" to "5" are handled; any other value does nothing and
        // leaves the dialog open.
        when (popupData.jumpType) {
            "1" -> {
                // A null or empty target returns before dismissing, so the dialog stays open.
                val jumpTarget = popupData.jumpTarget ?: return
                if (jumpTarget.isEmpty()) return
                popupDialog.dismiss()
                routeInFragment("/dynamic/h5",
                    hashMapOf<String, Any>("url" to jumpTarget)
                )
            }

            "2" -> {
                popupDialog.dismiss()
                routeInFragment("/item/activity/detail",
                    hashMapOf("activityId" to (popupData.activityId ?: ""))
                )
            }

            "3" -> {
                popupDialog.dismiss()
                // jumpTarget is sent as itemId, and null ids become empty strings.
                routeInFragment("/item/detail",
                    hashMapOf<String, Any>("activityId" to (popupData.activityId
                        ?: ""), "itemId" to (popupData.jumpTarget ?: ""))
                )
            }

            "4" -> { // 跳转爆款商品
                popupDialog.dismiss()
                // Agent-role users go to the burst detail page; everyone else gets the normal item
                // detail with isDetonation set to 2.
                if (UserSessionManager.isAgentRole()) {
                    routeInFragment("/item/burst/detail",
                        hashMapOf<String, Any>("activityId" to (popupData.activityId
                            ?: ""), "itemId" to (popupData.jumpTarget ?: ""))
                    )
                } else {
                    routeInFragment("/item/detail",
                        hashMapOf<String, Any>(
                            "activityId" to (popupData.activityId ?: ""),
                            "itemId" to (popupData.jumpTarget ?: ""),
                            "isDetonation" to 2
                        )
                    )
                }
            }

            "5" -> {
                // categoryId must parse as an Int or the click is dropped with the dialog still
                // open. For example, categoryId "15" with a null exType routes with venueId "15"
                // and venueType 2.
                val venueId = popupData.categoryId?.toIntOrNull() ?: return
                popupDialog.dismiss()
                routeInFragment("/promotion/generic", hashMapOf<String, Any>(
                        "venueId" to venueId.toString(),
                        "venueType" to (popupData.exType?.toIntOrNull() ?: 2),
                        "showNaviBar" to "1"
                    )
                )
            }
        }
    }

    /**
     * Builds a new navigator on each call and replaces the previous one, so the old tab views are
     * rebuilt rather than reused.
     */
    private fun setupMagicIndicator(titles: List<String>) {
        val binding = FragmentHomeIndexBinding.bind(requireView())
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                // Each tab gets its own inflated layout, and its title tap goes through
                // selectCategoryTab like the dropdown does.
                val navViewBinding = ViewHomeTabBinding.inflate(layoutInflater)
                navViewBinding.tvTitle.text = titles[index]
                navViewBinding.tvTitle.setOnClickListener {
                    selectCategoryTab(index)
                }
                commonPagerTitleView.setContentView(navViewBinding.root)

                commonPagerTitleView.onPagerTitleChangeListener =
                    object : CommonPagerTitleView.OnPagerTitleChangeListener {
                        override fun onSelected(index: Int, totalCount: Int) {
                            // Selected tabs show the image, use the colorFF0F27 resource and are
                            // 16sp; deselected tabs use color333333 and are 14sp.
                            navViewBinding.ivImg.visibility = View.VISIBLE
                            navViewBinding.tvTitle.setTextColor(ColorUtil.getColor(R.color.colorFF0F27))
                            navViewBinding.tvTitle.textSize = 16f
                        }

                        override fun onDeselected(index: Int, totalCount: Int) {
                            // INVISIBLE rather than GONE keeps the image's space, so the tab width
                            // does not change when selection changes.
                            navViewBinding.ivImg.visibility = View.INVISIBLE
                            navViewBinding.tvTitle.setTextColor(ColorUtil.getColor(R.color.color333333))
                            navViewBinding.tvTitle.textSize = 14f
                        }

                        // onLeave and onEnter are empty, so the style switches at once with no
                        // gradual change during a swipe.
                        override fun onLeave(
                            index: Int,
                            totalCount: Int,
                            leavePercent: Float,
                            leftToRight: Boolean
                        ) {
                        }

                        override fun onEnter(
                            index: Int,
                            totalCount: Int,
                            enterPercent: Float,
                            leftToRight: Boolean
                        ) {
                        }
                    }

                return commonPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                // Returning null draws no indicator under the tabs; selection shows only through
                // the title styling.
                return null
            }
        }
        binding.magicIndicator.navigator = commonNavigator

    }

    private fun bindCategoryTabs(result: List<CategoryTabModel>) {
        val binding = FragmentHomeIndexBinding.bind(requireView())
        // The strip titles come from categoryViewModel.titles, while the dropdown dialog gets the
        // result list.
        setupMagicIndicator(categoryViewModel.titles)
        // This resets the container to tab 0, unless tab 0 is already selected, in which case
        // selectCategoryTab returns early.
        selectCategoryTab(0)

        binding.domainLogo.setOnClickListener {
            // The dropdown is anchored at logoLayout and destroyed on dismiss, so each tap builds
            // a fresh dialog starting from the current selectedIndex (0 if unset).
            val popupView = XPopup.Builder(context).atView(binding.logoLayout)
                .hasShadowBg(true).dismissOnTouchOutside(true).isDestroyOnDismiss(true)
                .asCustom(
                    HomeCategoryDialog(
                        requireContext(),
                        result,
                        categoryViewModel.selectedIndex.value ?: 0,
                        object : HomeCategoryDialog.OnCategorySelectedListener {
                            override fun onCategorySelected(index: Int) {
                                selectCategoryTab(index)
                            }
                        })
                )
            popupView.show()
        }
    }

    /**
     * The first lambda starts a chat with the shop; the trailing lambda tracks the click and
     * routes to the share page.
     */
    private fun showShareDialog(it: ShopBriefEntity) {
        UbtManger.trackClick("3.95.0.0", instanceTag)
        ShareShopDialog(
            requireContext(),
            it,
            {
                ContactUtil.startChat(it)
            }) {
            UbtManger.trackClick("3.100.101.0", instanceTag)
            routeInFragment("/share/shop")
        }.show()
    }


    companion object {
        /**
         * Takes no arguments, so the new fragment has no arguments bundle.
         */
        fun newInstance(): HomeIndexFragment {
            return HomeIndexFragment()
        }
    }
}
