/*
 * Hosts the main screen: a bottom tab bar over five child fragments that are all loaded into
 * fl_content, with one shown at a time through Fragmentation's show/hide. Partner (agent-role)
 * users get all five tabs, others only home, cart and mine, so tabSlots() maps a bar position to a
 * fragments[] slot and selectedTabIndex holds the slot. Each time the screen becomes visible it
 * may refetch the app theme; a changed theme posts EVENT_THEME_CHANGE, which rebuilds the tab bar.
 * An activity-scoped cart view model feeds the cart badge, and onNewBundle lets callers route,
 * force a full rebuild or switch tabs.
 */
package com.evdalin.partner.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.pellalix.material.main_material.MaterialMainFragment
import com.pellalix.niItem.home_index.HomeIndexFragment
import com.pellalix.niplaceorder.shoppingcart.ShoppingCartFragment
import com.pellalix.usercenter.my.MyFragment
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.viewmodel.CartViewModel
import com.evdalin.common.base.NiFragment
import com.evdalin.common.view.BottomNavigation
import com.evdalin.common.view.SimpleTabModel
import com.evdalin.partner.R
import com.evdalin.partner.databinding.FragmentMainBinding
import com.evdalin.partner.income.IncomeFragment
import app.common.util.postEvent
import app.common.util.subscribeEvent
import app.shield.route.routeInFragment
import app.theme.AppThemeManager
import app.theme.HomeThemeApplier
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.md5
import app.api.FileDownloader
import app.session.UserSessionManager
import kotlinx.coroutines.launch
import me.yokeyword.fragmentation.ISupportFragment
import java.util.ArrayList
import java.util.Date

/**
 * Registered with ARouter under this path, so the fragment can be created by route as well as
 * through newInstance().
 */
@Route(path = "/main/home/fragment")
class MainFragment : NiFragment() {
    /**
     * Index into fragments[] of the child now shown, not the bar position; outside partner mode
     * slot 3 (cart) sits at position 1.
     */
    private var selectedTabIndex = 0
    /**
     * Cached result of UserSessionManager.isAgentRole(), read in onCreateView and re-checked in
     * onNewBundle; tabSlots() and the cart badge both depend on it.
     */
    private var isPartnerMode = false
    /**
     * Epoch seconds of the last successful theme fetch; the initial 0 makes the first
     * checkAppTheme() call fetch.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Slots 0-4 are home, material, income, cart and mine; all five are created even when only
     * three tabs are visible.
     */
    private val fragments = arrayOfNulls<ISupportFragment>(5)
    /**
     * Models the bottom bar currently shows, kept so the cart observer can edit one and hand it
     * back through updateTab.
     */
    private val tabModels: MutableList<SimpleTabModel> = ArrayList()

    // CartViewModel - 延迟初始化
    private val cartViewModel: CartViewModel by lazy {
        // Scoped to the host activity, so any other fragment of that activity asking for
        // CartViewModel gets this same instance.
        ViewModelProvider(requireActivity()).get(CartViewModel::class.java)
    }

    companion object {
        /**
         * 600 seconds: theme fetches closer together than this are skipped.
         */
        private val refreshIntervalSeconds: Long = 10 * 60

        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    override fun isFitsSystemWindows(): Boolean {
        return false
    }

    // 检查APP主题是否有更新,如果有更新,保存下来并广播刷新消息
    private fun checkAppTheme() {
        // Runs in a coroutine. With lastRefreshTime 1000, a call at 1500 returns (500 <= 600),
        // while one at 1601 goes on to fetch.
        launch {
            val curTimestamp = Date().time / 1000
            if (curTimestamp - lastRefreshTime <= refreshIntervalSeconds) return@launch

            // A successful result can still carry a null theme; then only the timestamp changes.
            val result = FileDownloader.fetchAppTheme()
            if (result.isSuccess) {
                // Stamped only on success, so a failed fetch is retried the next time the screen
                // becomes visible.
                lastRefreshTime = curTimestamp
                val theme = result.result
                if (theme != null) {
                    // Themes are compared by the MD5 of their JSON form, so a difference in any
                    // serialised field counts as an update.
                    val hashServer = JSON.toJSONString(theme).md5()
                    val localTheme = AppThemeManager.loadAppTheme()
                    val hashClient = JSON.toJSONString(localTheme).md5()
                    if (hashServer != hashClient) {
                        // Saved before the event is posted, so listeners such as setupTabBar read
                        // the new theme through loadAppTheme().
                        AppThemeManager.saveAppTheme(theme)
                        //通知
                        postEvent("EVENT_THEME_CHANGE")
                    } else {
                        //判断用户端是否需要显示主题背景
                        if ( localTheme.showAppTheme() ){
                            //显示
                        }else{
                            // Same theme, but its switch says not to show it: a theme still
                            // applied through HomeThemeApplier is reset and the change broadcast,
                            // so the tab bar falls back to defaults.
                            if ( AppThemeManager.getCurrentTheme() is HomeThemeApplier){
                                //重置主题
                                AppThemeManager.resetTheme()
                                postEvent("EVENT_THEME_CHANGE")
                            }
                        }
                    }
                }


            }
        }
    }

    /**
     * On first creation no HomeIndexFragment exists, so all five children are created and loaded
     * with slot 0 shown. When the child manager already holds them, only the references are
     * re-read.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val fragment = findFragment<HomeIndexFragment>(HomeIndexFragment::class.java)
        if (fragment == null) {
            fragments[0] = HomeIndexFragment.newInstance()
            fragments[1] = MaterialMainFragment.newInstance()
            fragments[2] = IncomeFragment.newInstance()
            fragments[3] = ShoppingCartFragment.newInstance()
            fragments[4] = MyFragment.newInstance()
            // Loads all five into fl_content at once; index 0 is shown and the others stay hidden
            // until showHideFragment swaps them.
            loadRootFragments(R.id.fl_content, 0, fragments[0], fragments[1], fragments[2], fragments[3], fragments[4])
        } else {
            // 已存在的子Fragment，直接取回引用
            fragments[0] = fragment
            fragments[1] = findFragment(MaterialMainFragment::class.java)
            fragments[2] = findFragment(IncomeFragment::class.java)
            fragments[3] = findFragment(ShoppingCartFragment::class.java)
            fragments[4] = findFragment(MyFragment::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The role must be read here, before onViewCreated builds the tab bar from isPartnerMode.
        isPartnerMode = UserSessionManager.isAgentRole()

        // 使用ViewBinding加载布局
        val binding = FragmentMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs each time this fragment becomes visible; the theme check is throttled by
     * refreshIntervalSeconds, while a cart count refresh is requested every time.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        checkAppTheme()
        cartViewModel.updateShoppingCartCount()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupTabBar binds requireView(), so the tab bar can only be built from this point on,
        // not in onCreateView.
        super.onViewCreated(view, savedInstanceState)

        // 初始化底部导航栏
        setupTabBar(isPartnerMode, selectedTabIndex)

        // 监听购物车数量变化
        cartViewModel.cartCountLiveData.observe(viewLifecycleOwner) { count ->
            if (isPartnerMode && tabModels.size > 3) {
                // 获取ViewBinding实例
                val binding = FragmentMainBinding.bind(requireView())

                // 获取购物车Tab的模型对象
                val cartTab = tabModels[3]

                // 设置角标可见性和文本
                cartTab.setTabShowBadge(count > 0)
                // A count of 0 hides the badge but still sets its text to "0". Only partner mode
                // reaches here, where position 3 of five is the cart, so outside partner mode no
                // badge is drawn.
                cartTab.setTabBadgeText(count.toString())

                // 更新Tab
                binding.bottomNavigation.updateTab(3, cartTab)
            }
        }

        // 监听主题变化
        subscribeEvent(this, "EVENT_THEME_CHANGE", true) {
            //切换TabBar主题相关的属性
            setupTabBar(isPartnerMode, selectedTabIndex)
            // The new tabs carry no badge yet: the cart count is handed to them again.
            cartViewModel.cartCountLiveData.run { value = value }
        }
    }

    /**
     * Returns tab models in display order. With a theme, one model is made per tabBar.items entry
     * at indexes 0-4, each icon taken from the item unless null or empty and the text colours from
     * the theme unless blank; entries past index 4 are ignored. Without a theme, bundled icons and
     * colours give five tabs for partners and three otherwise. Indexes 1 and 2 are added only for
     * partners in both paths.
     */
    private fun buildTabModels(isPartner: Boolean, showAppTheme: Boolean): List<SimpleTabModel> {
        val models = mutableListOf<SimpleTabModel>()

        // 定义默认图标资源
        val defaultSelectedResources = listOf(
            R.drawable.icon_tab_sy_blak,      // 首页选中
            R.drawable.icon_tab_sc_black,     // 素材选中
            R.drawable.icon_tab_yj_blak,      // 收益选中
            R.drawable.icon_tab_gwc_black,    // 购物车选中
            R.drawable.icon_tab_wd_black      // 我的选中
        )

        // Both icon lists are indexed by fragments[] slot, matching the when branches below.
        val defaultUnselectedResources = listOf(
            R.drawable.icon_tab_sy_gray,      // 首页未选中
            R.drawable.icon_tab_sc_gray,      // 素材未选中
            R.drawable.icon_tab_yj_gray,      // 收益未选中
            R.drawable.icon_tab_gwc_gray,     // 购物车未选中
            R.drawable.icon_tab_wd_gray       // 我的未选中
        )

        if (showAppTheme) {
            // 从主题获取颜色
            val tabBar = AppThemeManager.loadAppTheme().tabBar
            // A missing tabBar or a blank colour falls back to the bundled resource, so the !! in
            // the else branch only runs on a non-empty value.
            val unselectedTextColor = if (tabBar?.textNormal.isNullOrEmpty()) {
                ColorUtil.getColor(R.color.color333333)
            } else {
                AppThemeManager.getColorAdapter().parseColor(tabBar!!.textNormal)
            }
            val selectedTextColor = if (tabBar?.textHighlight.isNullOrEmpty()) {
                ColorUtil.getColor(R.color.colorFF0F27)
            } else {
                AppThemeManager.getColorAdapter().parseColor(tabBar!!.textHighlight)
            }

            // 遍历所有可能的tab配置项
            val themeItems = tabBar?.items ?: emptyList()
            // An item's index decides which tab it describes; for a non-partner, items 0, 3 and 4
            // yield the three tabs and items 1 and 2 add nothing.
            themeItems.forEachIndexed { index, item ->
                when (index) {
                    0 -> { // 首页
                        val selectedIcon = if (item.highlightIcon.isNullOrEmpty()) {
                            defaultSelectedResources[0]
                        } else item.highlightIcon

                        val unselectedIcon = if (item.normalIcon.isNullOrEmpty()) {
                            defaultUnselectedResources[0]
                        } else item.normalIcon

                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(unselectedIcon)
                            setTabSelectIcon(selectedIcon)
                            setTabText("首页")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    // The if is the whole branch body, so for non-partners this index adds no
                    // model and the list stays in step with tabSlots().
                    1 -> if (isPartner) { // 素材（伙伴模式）
                        val selectedIcon = if (item.highlightIcon.isNullOrEmpty()) {
                            defaultSelectedResources[1]
                        } else item.highlightIcon

                        val unselectedIcon = if (item.normalIcon.isNullOrEmpty()) {
                            defaultUnselectedResources[1]
                        } else item.normalIcon

                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(unselectedIcon)
                            setTabSelectIcon(selectedIcon)
                            setTabText("素材")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    2 -> if (isPartner) { // 收益（伙伴模式）
                        val selectedIcon = if (item.highlightIcon.isNullOrEmpty()) {
                            defaultSelectedResources[2]
                        } else item.highlightIcon

                        val unselectedIcon = if (item.normalIcon.isNullOrEmpty()) {
                            defaultUnselectedResources[2]
                        } else item.normalIcon

                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(unselectedIcon)
                            setTabSelectIcon(selectedIcon)
                            setTabText("收益")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    3 -> { // 购物车
                        val selectedIcon = if (item.highlightIcon.isNullOrEmpty()) {
                            defaultSelectedResources[3]
                        } else item.highlightIcon

                        val unselectedIcon = if (item.normalIcon.isNullOrEmpty()) {
                            defaultUnselectedResources[3]
                        } else item.normalIcon

                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(unselectedIcon)
                            setTabSelectIcon(selectedIcon)
                            setTabText("购物车")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    4 -> { // 我的
                        val selectedIcon = if (item.highlightIcon.isNullOrEmpty()) {
                            defaultSelectedResources[4]
                        } else item.highlightIcon

                        val unselectedIcon = if (item.normalIcon.isNullOrEmpty()) {
                            defaultUnselectedResources[4]
                        } else item.normalIcon

                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(unselectedIcon)
                            setTabSelectIcon(selectedIcon)
                            setTabText("我的")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                }
            }
        } else {
            // 使用默认颜色
            val unselectedTextColor = ColorUtil.getColor(R.color.color333333)
            val selectedTextColor = ColorUtil.getColor(R.color.colorFF0F27)

            // 添加所有默认项
            for (i in 0..4) {
                // Looping 0..4 through the same branches keeps the unthemed order identical to the
                // themed one.
                when (i) {
                    0 -> { // 首页
                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(defaultUnselectedResources[0])
                            setTabSelectIcon(defaultSelectedResources[0])
                            setTabText("首页")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    1 -> if (isPartner) { // 素材（伙伴模式）
                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(defaultUnselectedResources[1])
                            setTabSelectIcon(defaultSelectedResources[1])
                            setTabText("素材")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    2 -> if (isPartner) { // 收益（伙伴模式）
                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(defaultUnselectedResources[2])
                            setTabSelectIcon(defaultSelectedResources[2])
                            setTabText("收益")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    3 -> { // 购物车
                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(defaultUnselectedResources[3])
                            setTabSelectIcon(defaultSelectedResources[3])
                            setTabText("购物车")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                    4 -> { // 我的
                        models.add(SimpleTabModel().apply {
                            setTabUnSelectTabIcon(defaultUnselectedResources[4])
                            setTabSelectIcon(defaultSelectedResources[4])
                            setTabText("我的")
                            setTabUnSelectTextColor(unselectedTextColor)
                            setTabSelectTextColor(selectedTextColor)
                        })
                    }
                }
            }
        }

        return models
    }

    /**
     * Handles a bundle delivered to this existing instance, in order: a non-empty ROUTE_PATH only
     * routes and returns; HOME_FORCE_REFRESH rebuilds every child; then a role change resets to
     * home and rebuilds the bar, otherwise the bundle's selectTabIndex, read as a fragments[]
     * slot, is shown. Any exception is logged and swallowed.
     */
    override fun onNewBundle(bundle: Bundle?) {
        super.onNewBundle(bundle)
        try {
            val routePath = bundle?.getString("ROUTE_PATH") ?: ""
            val fixRefresh = bundle?.getBoolean("HOME_FORCE_REFRESH", false) ?: false
            if ( routePath.isNotEmpty() ){
                routeInFragment(routePath)
                return
            }
            if ( fixRefresh ){
                // Each child is removed in its own transaction committed at once, so the container
                // is empty before the new set is loaded; allowing state loss keeps the commit from
                // throwing once state has been saved.
                val fmManager = childFragmentManager
                // 清除子 Fragment
                fmManager.fragments.forEach {_it ->
                    val transaction = fmManager.beginTransaction()
                    transaction.remove(_it)
                    transaction.commitNowAllowingStateLoss()
                }
                // 重建 Fragment 实例
                fragments[0] = HomeIndexFragment.newInstance()
                fragments[1] = MaterialMainFragment.newInstance()
                fragments[2] = IncomeFragment.newInstance()
                fragments[3] = ShoppingCartFragment.newInstance()
                fragments[4] = MyFragment.newInstance()
                loadRootFragments(R.id.fl_content, 0, fragments[0], fragments[1], fragments[2], fragments[3], fragments[4])
                selectedTabIndex = 0
                // The bar goes back to position 0 to match the reset selectedTabIndex.
                FragmentMainBinding.bind(requireView()).bottomNavigation.setCurrentTab(0)
            }

            val currentRole = UserSessionManager.isAgentRole()
            // 如果用户身份发生变化，重新加载Tab
            if (isPartnerMode != currentRole) {
                isPartnerMode = currentRole
                // Home is shown and the old slot hidden before the index is reset, since the old
                // slot may have no tab under the new role.
                showHideFragment(fragments[0], fragments[selectedTabIndex])
                selectedTabIndex = 0
                // The field was updated first, so the rebuilt bar and tabSlots() agree on the new
                // role.
                setupTabBar(isPartnerMode, selectedTabIndex)
            } else {
                val selectTabIndex = bundle?.getInt("selectTabIndex", 0) ?: 0
                if (this.selectedTabIndex != selectTabIndex) {
                    // The slot is turned into a bar position: a non-partner asked for slot 4 gets
                    // position 2 of [0, 3, 4], and a slot missing from the list gives indexOf -1.
                    FragmentMainBinding.bind(requireView()).bottomNavigation.setCurrentTab(tabSlots().indexOf(selectTabIndex))
                    // Shown before selectedTabIndex is overwritten, because the old value names
                    // the fragment to hide.
                    showHideFragment(fragments[selectTabIndex], fragments[selectedTabIndex])
                    selectedTabIndex = selectTabIndex
                }
            }
        } catch (e: Exception) {
            LogUtil.logObject("==Fragment===========回首页$e=============")
        }
    }

    /** The fragments[] slot of each tab position: home, cart and mine only outside partner mode. */
    private fun tabSlots() = if (isPartnerMode) listOf(0, 1, 2, 3, 4) else listOf(0, 3, 4)

    /**
     * Rebuilds the bottom bar from the stored theme and role: background image or none, fresh
     * models copied into tabModels, the selected position derived from the slot, and a new tab
     * listener. It binds requireView(), so it runs only while the view exists: from onViewCreated,
     * on EVENT_THEME_CHANGE and on a role change.
     */
    private fun setupTabBar(isPartner: Boolean, selectTabIndex: Int) {
        // 获取遵从主题的布尔开关
        val showAppTheme =  AppThemeManager.loadAppTheme().showAppTheme()

        // 获取ViewBinding实例
        val binding = FragmentMainBinding.bind(requireView())

        // 设置底部导航栏背景：主题或者图片
        if ( showAppTheme ){
            val tabBar = AppThemeManager.loadAppTheme().tabBar
            //背景图片
            val bgImageUrl = tabBar?.bgImage
            //加载图片
            binding.bottomNavigation.setBackgroundImageUrl(bgImageUrl)
        } else {
            binding.bottomNavigation.clearBackgroundImage()
        }

        // 构建Tab数据
        val newTabModels = buildTabModels(isPartner, showAppTheme)

        // 更新内部状态
        tabModels.clear()
        // Replaced in place rather than reassigned, since the cart observer reads this same list.
        tabModels.addAll(newTabModels)

        // tabSlots() reads isPartnerMode, not the isPartner argument, so callers must update the
        // field before calling.
        binding.bottomNavigation.setTabs(newTabModels, tabSlots().indexOf(selectTabIndex))
        binding.bottomNavigation.setOnTabListener(object : BottomNavigation.OnTabListener {
            // Every position except 0 needs a login, whichever slot it maps to; a logged-out tap
            // opens the login route and returns false so the bar keeps its current tab.
            override fun onTabSelected(position: Int): Boolean {
                // 除首页外的Tab 判断是否登录状态
                if ((position == 1 || position == 2 || position == 3 || (position == 4)) && !UserSessionManager.isLoggedIn()) {
                    // 跳转到登录页面
                    routeInFragment( "/login/login")

                    // 不切换Tab
                    return false
                }
                // A non-partner tapping position 1 maps here to slot 3, the cart.
                val slot = tabSlots()[position]
                // The tapped slot is shown and the previous one hidden before selectedTabIndex
                // moves to it.
                showHideFragment(fragments[slot], fragments[selectedTabIndex])
                selectedTabIndex = slot
                return true
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
