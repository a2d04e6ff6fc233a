/*
 * Runs the home screen: a themed toolbar, a tab bar linked to a ViewPager2 that holds one child
 * fragment per home category, a three-column category grid in an expandable panel, a float list,
 * and popup dialogs. Each time the page becomes visible, a coroutine refetches the categories if
 * more than 600 seconds have passed or the agent role has changed. It re-renders tabs, pages and
 * grid only when the role changed or the list's size or category ids differ, then shows popups for
 * logged-in users. AppThemeManager supplies the status bar mode and the view and tab colors, and a
 * theme-change event applies them again. Views are reached by binding FragmentHomeBinding to
 * requireView() each time, so these methods are only valid while the view exists.
 */
package com.pellalix.niItem.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pellalix.niItem.adapter.BrandRecommendDialog
import com.pellalix.niItem.brand_day.BrandDayFragment
import com.pellalix.niItem.brand_domain.PromotionGenericFragment
import com.pellalix.niItem.home.adapter.FloatViewAdapter
import com.pellalix.niItem.home.adapter.ItemCategoryAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.FragmentHomeBinding
import com.pellalix.nikit.recycleview.manager.GridSpaceItemDecoration
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BannerConfig
import com.pellalix.viewmodel.business.model.CategoryModel
import com.pellalix.viewmodel.business.model.FloatParams
import com.pellalix.viewmodel.business.model.PopupData
import com.pellalix.viewmodel.business.viewmodel.BrandRecommendViewModel
import com.evdalin.common.base.CommonFragment
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import app.core.base.event.subscribeEvent
import app.core.base.router.startFragment
import app.theme.AppThemeManager
import app.event.router.UrlRouter
import app.api.SearchApi
import app.session.UserSessionManager
import app.banner.dialog.BannerDialog
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import java.util.Date

class HomeFragment : CommonFragment() {

    /**
     * Time of the last successful category fetch, in seconds. It starts at 0, and onDestroyView
     * resets it to 0, so the next onSupportVisible always fetches because the offset is far above
     * 600.
     */
    private var lastRefreshTime: Long = 0

    /**
     * Agent-role value seen at the last successful fetch, first taken in onCreateView. A mismatch
     * with the current role forces both a fetch and a re-render.
     */
    private var cachedFlag: Boolean = false

    /**
     * Unfiltered category list from the last render, compared by size and by categoryId at each
     * index to decide whether new data needs a re-render.
     */
    private val categories = mutableListOf<CategoryModel>()

    /**
     * Names of the filtered categories shown as tabs, kept so a theme change can rebuild the tabs
     * without fetching again.
     */
    private val categoryNames = mutableListOf<String>()

    companion object

    /**
     * Set by onSupportVisible and onSupportInvisible. showPopups returns early when it is false,
     * so popup data that arrives after the page is hidden shows nothing.
     */
    var isVisibleToUser = false

    /**
     * Returned by isLightStatusBar. It is true when no app theme is shown, or when the theme's
     * whiteStatusBar is 0 or missing.
     */
    var darkStatusBar: Boolean = true

    override fun isLightStatusBar(): Boolean {
        return darkStatusBar
    }

    /**
     * The popup fetch is asynchronous, and showPopups checks visibility again when the data
     * arrives.
     */
    private fun showBrandDialog() {
        launch {
            val popups = getRecommendViewModel().getPopupData()
            showPopups(popups)
        }
    }

    /**
     * A missing home, navBar or whiteStatusBar counts as 0. For example, whiteStatusBar = 1 gives
     * darkStatusBar = false and calls setDarkStatusBar; any other value, or no theme, picks the
     * light status bar.
     */
    private fun updateStatusBarTheme() {
        if (AppThemeManager.loadAppTheme().showAppTheme()) {
            val home = AppThemeManager.loadAppTheme().home
            darkStatusBar = (home?.navBar?.whiteStatusBar ?: 0) == 0
            if (darkStatusBar) {
                setLightStatusBar()
            } else {
                setDarkStatusBar()
            }
        } else {
            darkStatusBar = true
            setLightStatusBar()
        }
    }

    /**
     * If getCurrentTheme() returns null, every safe call below is skipped and the views keep their
     * current look.
     */
    private fun applyThemeToViews() {
        val binding = FragmentHomeBinding.bind(requireView())
        AppThemeManager.getCurrentTheme()?.applyToolbarBackground(binding.ivToolbarBg)
        AppThemeManager.getCurrentTheme()?.applyBrandIcon(binding.ivBrand)
        AppThemeManager.getCurrentTheme()?.applyBrandText(binding.tvBrand)
        AppThemeManager.getCurrentTheme()?.applySearchBackground(binding.clSearch)
        AppThemeManager.getCurrentTheme()?.applySearchLayout(binding.clSearch)
        AppThemeManager.getCurrentTheme()?.applySearchText(binding.tvSearch)
        AppThemeManager.getCurrentTheme()?.applySearchIcon(binding.ivSearch)
        AppThemeManager.getCurrentTheme()?.applyPreIcon(binding.ivPre)
        AppThemeManager.getCurrentTheme()?.applyIndicatorBackground(binding.magicIndicatorBg)
        AppThemeManager.getCurrentTheme()?.applyExpandIcon(binding.ivExpand)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is not stored; later methods bind again to requireView().
        val binding = FragmentHomeBinding.inflate(inflater, container, false)

        binding.llBrand.setOnClickListener {
            startFragment("/item/brand_wall")
        }
        binding.clSearch.setOnClickListener {
            startFragment("/search/aggregate")
        }

        // Snapshot of the role so onSupportVisible can see whether it changed while the fragment
        // existed.
        cachedFlag = UserSessionManager.isAgentRole()

        return binding.root
    }

    override fun onDestroyView() {
        // Binding must happen before super.onDestroyView, because requireView() is needed to reach
        // the pager and grid.
        val binding = FragmentHomeBinding.bind(requireView())
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // Removing the callback and the adapters lets the page fragments and click listeners go
        // with this view.
        binding.viewPager.adapter = null
        (binding.rvList.adapter as? ItemCategoryAdapter)?.setOnItemClickListener(null)
        binding.rvList.adapter = null
        // With categories empty and lastRefreshTime at 0, the next onSupportVisible fetches again,
        // and any non-empty result differs in size, so it re-renders.
        categories.clear()
        lastRefreshTime = 0
        super.onDestroyView()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        isVisibleToUser = false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        isVisibleToUser = true

        launch {
            // Seconds, to match lastRefreshTime. For example, with lastRefreshTime 1000, now 1500
            // gives offset 500 and no fetch unless the role changed, while now 1601 gives 601 and
            // fetches.
            val now = Date().time / 1000
            val offset = now - lastRefreshTime

            // 检测到缓存的角色已经和当前角色不一致，需要更新
            val role = UserSessionManager.isAgentRole()
            val roleChanged = cachedFlag != role
            if (offset > 600 || roleChanged) {
                val result = SearchApi.fetchIndexCategory()
                if (result.isSuccess) {
                    val data = result.result
                    // A missing or non-numeric preCount counts as 0, so the ivPre icon is hidden.
                    val unreadMsg = (data?.preCount?.toIntOrNull() ?: 0) > 0

                    val result2 = data?.categoryList ?: listOf()
                    // The fold treats a missing id, on either side, as -1 and ORs the differences
                    // index by index. For example, old ids [1,2] and new ids [1,3] have equal
                    // sizes, but index 1 differs, so refreshFlag is true. A change of name with
                    // the same ids does not re-render.
                    val refreshFlag = roleChanged || result2.size != categories.size ||
                        result2.foldIndexed(false) { index, acc, item ->
                            val id = categories.getOrNull(index)?.categoryId ?: -1
                            val id2 = item.categoryId ?: -1
                            acc || id != id2
                        }

                    if (refreshFlag) {
                        categories.clear()
                        categories.addAll(result2)
                        renderCategories(result2, unreadMsg)
                    }

                    // The timestamp and role advance even when nothing is re-rendered. A failed
                    // fetch leaves both as they were, so the next visibility retries.
                    lastRefreshTime = now
                    cachedFlag = role
                } else {
                    // Shows the server's message on failure; categories are left as they were.
                    ToastUtil.show(result.msg)
                }
            }
            // Runs after the fetch inside the same coroutine. For a logged-out user, the float
            // list is emptied; if renderCategories has not run yet, the cast yields null and
            // nothing happens.
            if (UserSessionManager.isLoggedIn()) {
                showBrandDialog()
            } else {
                val binding = FragmentHomeBinding.bind(requireView())
                (binding.floatContainer.adapter as? FloatViewAdapter)?.setList(arrayListOf())
            }
        }
        // Called right away, without waiting for the fetch coroutine above.
        updateStatusBarTheme()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status bar is applied again 500 ms after the view is created, on top of the call in
        // onSupportVisible.
        launch {
            delay(500)
            updateStatusBarTheme()
        }
        applyThemeToViews()
        // 监听主题变化
        subscribeEvent(this, "EVENT_THEME_CHANGE", true) {
            updateStatusBarTheme()
            applyThemeToViews()
            setupCategoryTabs(categoryNames)
            val binding = FragmentHomeBinding.bind(requireView())
            binding.magicIndicator.onPageSelected(binding.viewPager.currentItem)
        }
        val binding = FragmentHomeBinding.bind(requireView())
        // Swiping is off, so pages change only through a tab click or a grid item click, both
        // without animation.
        binding.viewPager.isUserInputEnabled = false
    }

    /**
     * Resolves the three colors once and captures them in the adapter. The built-in colors are
     * used when no app theme is shown or when a theme field is null or empty.
     */
    private fun setupCategoryTabs(list: List<String>) {
        val binding = FragmentHomeBinding.bind(requireView())
        val bean = AppThemeManager.loadAppTheme()
        val categoryBar = bean.home?.categoryBar

        val normalTextColor = if (bean.showAppTheme()) {
            if (categoryBar?.textNormal.isNullOrEmpty()) {
                ColorUtil.getColor(R.color.color333333)
            } else {
                AppThemeManager.getColorAdapter().parseColor(categoryBar?.textNormal)
            }
        } else {
            ColorUtil.getColor(R.color.color333333)
        }

        val selectedTextColor = if (bean.showAppTheme()) {
            if (categoryBar?.textHighlight.isNullOrEmpty()) {
                ColorUtil.getColor(R.color.colorC82519)
            } else {
                AppThemeManager.getColorAdapter().parseColor(categoryBar?.textHighlight)
            }
        } else {
            ColorUtil.getColor(R.color.colorC82519)
        }

        val indicatorColor = if (bean.showAppTheme()) {
            if (categoryBar?.trackerColor.isNullOrEmpty()) {
                ColorUtil.getColor(R.color.colorC82519)
            } else {
                AppThemeManager.getColorAdapter().parseColor(categoryBar?.trackerColor)
            }
        } else {
            ColorUtil.getColor(R.color.colorC82519)
        }

        // Each call builds a new navigator that replaces the previous one on magicIndicator.
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = list.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.textSize = 15f
                colorTransitionPagerTitleView.normalColor = normalTextColor
                colorTransitionPagerTitleView.selectedColor = selectedTextColor
                colorTransitionPagerTitleView.text = list[index]
                // The page changes without smooth scrolling; pageChangeCallback then forwards the
                // change to the indicator.
                colorTransitionPagerTitleView.setOnClickListener {
                    binding.viewPager.setCurrentItem(index, false)
                }
                colorTransitionPagerTitleView.setPadding(DensityUtil.dp2px(6), 0, DensityUtil.dp2px(6), 0)
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context).apply {
                    // fixed-width line
                    mode = 2
                    lineWidth = DensityUtil.dp2px(20f)
                    lineHeight = DensityUtil.dp2px(3f)
                    setColors(indicatorColor)
                    roundRadius = DensityUtil.dp2px(15f)
                    yOffset = DensityUtil.dp2px(5f)
                }
                return indicator
            }
        }
        val magicIndicator = binding.magicIndicator
        magicIndicator.navigator = commonNavigator
    }

    /**
     * Rebuilds the tabs, pager pages, grid panel and float container from one filtered list. The
     * tabs, pages and grid items share that list, so their indexes match.
     */
    private fun renderCategories(list: List<CategoryModel>, showPrev: Boolean) {
        val binding = FragmentHomeBinding.bind(requireView())
        binding.ivPre.visibility = if (showPrev) View.VISIBLE else View.INVISIBLE
        // only categories of type 3, 10 and 11 get a page
        val filteredList = list.filter {
            // A null fType counts as 0 and is dropped. For example, types [3, 5, 10, null] keep
            // only the 3 and the 10.
            val type = it.fType ?: 0
            3 == type || 10 == type || 11 == type
        }

        val pager = binding.viewPager
        // The old adapter is detached before a new one is set.
        if (pager.adapter != null) {
            pager.adapter = null
        }
        val list = ArrayList<String>()
        filteredList.forEach {
            // A null name becomes an empty title, so a tab still exists for every page.
            list.add(it.name ?: "")
        }
        categoryNames.clear()
        categoryNames.addAll(list)
        setupCategoryTabs(list)
        // Child 0 of ViewPager2 is its internal RecyclerView. With prefetch off and the cache
        // sized to the page count, visited pages stay cached instead of being rebound.
        pager.getChildAt(0)?.run {
            (this as? RecyclerView)?.layoutManager?.isItemPrefetchEnabled = false
            (this as? RecyclerView)?.setItemViewCacheSize(filteredList.size)
        }
        // Picks the page type. For example, fType 10 with exType "2" gives
        // PromotionGenericFragment(2, categoryId); fType 10 with exType "5" or a non-numeric
        // exType (which counts as 0) falls to BrandDayFragment. Because of the filter, the else
        // branch is only reached by type 10 with exType outside 1..3.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                val it = filteredList[position]
                val exType = it.exType?.toIntOrNull() ?: 0
                val fType = it.fType ?: 0
                return when {
                    fType == 10 && (exType == 1 || exType == 2 || exType == 3) -> PromotionGenericFragment.newInstance(
                        exType, (it.categoryId ?: 0).toString()
                    )

                    fType == 11 -> HomeWebFragment.newInstance(it.linkUrl ?: "")
                    fType == 3 -> HomeNormalFragment.newInstance(position, it)
                    else -> BrandDayFragment.newInstance(it.categoryId ?: 0, false)
                }
            }

            override fun getItemCount(): Int {
                return filteredList.size
            }

        }
        // Unregistering first keeps repeated renders from adding the same callback twice.
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)

        // Tapping the panel background closes the expanded grid.
        binding.flBrandExpand.setOnClickListener {
            binding.flBrandExpand.visibility = View.GONE
        }


        // Opening the panel highlights the grid item for the current page before showing it.
        binding.ivExpand.setOnClickListener {
            (binding.rvList.adapter as? ItemCategoryAdapter)?.setSelectedPosition(
                binding.viewPager.currentItem, true
            )
            binding.flBrandExpand.visibility = View.VISIBLE
        }

        // Grid position equals pager position, since both come from filteredList; item clicks rely
        // on this.
        val manager = GridLayoutManager(requireContext(), 3)
        val adapter = ItemCategoryAdapter().apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    adapter: BaseQuickAdapter<*, *>, view: View, position: Int
                ) {
                    binding.flBrandExpand.visibility = View.GONE
                    pager.setCurrentItem(position, false)
                }
            })
        }

        binding.rvList.run {
            // The adapter is cleared before the layout manager is swapped. The decoration is added
            // only once, because rvList outlives each render.
            this.adapter = null
            layoutManager = manager
            if (itemDecorationCount == 0)
                addItemDecoration(GridSpaceItemDecoration(3, 0, DensityUtil.dp2px(10)))
            this.adapter = adapter

            // Caps the grid height on its first layout. For example, maxHeight 1200 and
            // titleHeight 120 give (1080)/6*5 = 900 with integer division. If the grid is at least
            // 900 tall and uses LinearLayout params, its height becomes 900.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    val maxHeight = binding.flBrandExpand.height
                    val titleHeight = binding.rlTitle.height
                    val rvMaxHeight = (maxHeight - titleHeight) / 6 * 5
                    LogUtil.logMessage("maxHeight = $maxHeight")
                    LogUtil.logMessage("titleHeight = $titleHeight")
                    LogUtil.logMessage("rvMaxHeight = $rvMaxHeight")
                    LogUtil.logMessage("itemHeight = ${manager.height}")

                    // Removed before the check, so the cap is measured only once for each listener
                    // added by a render.
                    binding.rvList.removeOnLayoutChangeListener(this)
                    if (manager.height >= rvMaxHeight) {
                        val layoutParams = binding.rvList.layoutParams
                        if (layoutParams is LinearLayout.LayoutParams) {
                            layoutParams.height = rvMaxHeight
                            binding.rvList.layoutParams = layoutParams
                            binding.rvList.removeOnLayoutChangeListener(this)
                            LogUtil.logMessage("itemHeight = 计算出高度移除监听")
                        }
                    }
                }
            })
        }
        // Selection is set before the list, so the first bind already marks the current page.
        adapter.setSelectedPosition(binding.viewPager.currentItem)
        adapter.setList(filteredList.toMutableList())

        binding.floatContainer.run {
            // The 20 dp divider with color 0 is transparent spacing, added only once across
            // renders.
            if (itemDecorationCount == 0) {
                val flag = HorizontalDividerItemDecoration.Builder(requireContext()).apply {
                    size(DensityUtil.dp2px(20))
                    color(0)
                }.build()
                addItemDecoration(flag)
            }
            // A new adapter replaces the old one on each render and starts with no items.
            val adapter = FloatViewAdapter().apply {
                setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
                    ) {
                        // The item is cast to FloatParams, and its posterUrl is used as the route.
                        val item = adapter.getItem(position) as FloatParams
                        this@HomeFragment.startFragment(item.posterUrl)
                    }
                })
                setListener(object : FloatViewAdapter.OnFloatClickListener {
                    override fun onFloatClick(params: FloatParams) {
                        // Records the float as hidden in the shared view model.
                        getRecommendViewModel().addHiddenFloatParams(params)
                    }
                })
            }
            this.adapter = adapter
        }
    }

    /**
     * Scoped to the host activity, so other fragments of that activity share the same view model.
     * The cast needs the host to be a FragmentActivity and the first access to happen while
     * attached.
     */
    private val recommendViewModelLazy = lazy {
        ViewModelProvider(context as FragmentActivity)[BrandRecommendViewModel::class.java]
    }

    private fun getRecommendViewModel(): BrandRecommendViewModel = recommendViewModelLazy.value

    /**
     * Forwards ViewPager2 scroll and selection events to magicIndicator so the tab highlight
     * follows the page. Each method binds requireView(), so the callback is unregistered in
     * onDestroyView.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            val binding = FragmentHomeBinding.bind(requireView())
            binding.magicIndicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            val binding = FragmentHomeBinding.bind(requireView())
            binding.magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val binding = FragmentHomeBinding.bind(requireView())
            binding.magicIndicator.onPageSelected(position)
        }
    }

    private fun showPopups(popups: List<PopupData>) {

        // Only one popup at a time: it returns while hidden or while either dialog is showing.
        if (!isVisibleToUser) {
            return
        }
        if (BannerDialog.isShowing()) {
            return
        }
        if (BrandRecommendDialog.isShown()) {
            return
        }
        // Banners take priority over the brand dialog.
        val popupData = getRecommendViewModel().getFirstVisibleBanner()
        if (popupData != null) {
            LogUtil.logMessage("showDialog: ${popupData.name}")
            // The banner is recorded as closed before it is shown; a null name is stored as an
            // empty string.
            getRecommendViewModel().addClosedBanner(popupData.name ?: "")
            val bannerDialog = BannerDialog(requireContext(), popupData)
            bannerDialog.setListener(object : BannerDialog.BannerActionListener {
                override fun onImageClicked(popupData: BannerConfig) {
                    this@HomeFragment.startFragment(popupData.posterUrl ?: "")
                }

                override fun onCloseClicked() {
                    // Closing a banner calls showPopups again with the same data, which shows the
                    // next banner the view model returns or, when there is none, the brand dialog.
                    showPopups(popups)
                }
            })
            bannerDialog.onShow()
            return
        }
        LogUtil.logMessage("showDialog: 品牌推荐")
        // The brand dialog needs at least one popup; the visibility and shown checks are repeated
        // before it is built.
        if (popups.isNotEmpty() && isVisibleToUser && !BrandRecommendDialog.isShown()) {

            val dialog = BrandRecommendDialog(requireContext(), popups)
            dialog.setListener(object : BrandRecommendDialog.ItemClickListener {
                override fun onItemClick(item: PopupData) {
                    onPopupItemClick(item, dialog)
                }
            })
            dialog.onShow()
        }
    }

    /**
     * Dispatches on jumpType and dismisses the dialog only when it navigates. An unknown type, an
     * empty target for "1" or a non-numeric categoryId for "5" leaves the dialog open.
     */
    private fun onPopupItemClick(item: PopupData, dialog: BrandRecommendDialog) {
        LogUtil.logMessage("onItemClick: $item")
        when (item.jumpType) {
            "1" -> {
                val url = item.jumpTarget ?: return
                if (url.isEmpty()) return
                dialog.dismiss()
                startFragment(
                    "/dynamic/h5",
                    UrlRouter.instance.toBundle(url)
                )
            }

            "2" -> {
                dialog.dismiss()
                startFragment("/item/activity/detail", Bundle().apply {
                    putString("activityId", item.activityId ?: "")
                })
            }

            "3" -> {
                dialog.dismiss()
                startFragment("/item/detail", Bundle().apply {
                    putString("activityId", item.activityId ?: "")
                    putString("itemId", item.jumpTarget ?: "")
                })
            }

            "4" -> {
                dialog.dismiss()

                // Agents open the burst detail route; others open the item detail with
                // isDetonation 2.
                if (UserSessionManager.isAgentRole()) {
                    startFragment("/item/burst/detail", Bundle().apply {
                        putString("activityId", item.activityId ?: "")
                        putString("itemId", item.jumpTarget ?: "")
                    })
                } else {
                    startFragment("/item/detail", Bundle().apply {
                        putString("activityId", item.activityId ?: "")
                        putString("itemId", item.jumpTarget ?: "")
                        putInt("isDetonation", 2)
                    })
                }
            }

            "5" -> {
                val venueId = item.categoryId?.toIntOrNull() ?: return
                dialog.dismiss()
                startFragment("/promotion/generic", Bundle().apply {
                    putString("venueId", venueId.toString())
                    // Falls back to venueType 2 when exType is missing or non-numeric.
                    putInt("venueType", item.exType?.toIntOrNull() ?: 2)
                    putString("showNaviBar", "1")
                })
            }
        }
    }
}
