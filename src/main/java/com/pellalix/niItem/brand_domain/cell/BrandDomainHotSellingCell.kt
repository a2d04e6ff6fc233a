/*
 * Shows a one-row carousel of hot-selling goods, where each page is one inner list from the
 * listener's brandVenueHotGoodList. onCreateView builds the themed layout and attaches the pager
 * adapter, and updateView loads the pages, sets up a circle indicator with one dot per page, and
 * starts a main-thread job that moves forward one page every 8 seconds. Exposure callbacks set the
 * exposed flag, which the timer reads together with the listener's resume state before each
 * scroll. A rebind with unchanged data is skipped so the timer keeps running, and cancelAutoScroll
 * stops it from outside.
 */
package com.pellalix.niItem.brand_domain.cell

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niItem.brand_domain.adapter.BrandDomainHotSellingViewPagerAdapter
import com.pellalix.niitem.databinding.CellBrandDomainHotSellingBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BrandVenueHotGood
import com.evdalin.common.component.loop_pager.LoopLayoutManager
import com.evdalin.common.view.HorizontalNestChildTouchListener
import app.ext.isJsonDifferent
import app.common.ui.recycler.loop.OnPageSelectedListener
import app.view.cell.NiViewCell
import brand.venue.theme.CouponButtonTheme
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

class BrandDomainHotSellingCell(context: Context, private val listener: BrandDomainHotSellingListener) : NiViewCell(context), CellExposedInterface,
    CellMoveStatusInterface {

    private val viewConfiguration: ViewConfiguration = ViewConfiguration.get(context)
    private val touchSlop = viewConfiguration.scaledTouchSlop

    override fun getSectionCount(): Int {
        // An empty outer list gives no section and no row, so the cell takes no space.
        return if (listener.brandVenueHotGoodList.isEmpty()) 0 else 1
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return if (listener.brandVenueHotGoodList.isEmpty()) 0 else 1
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellBrandDomainHotSellingBinding.inflate(LayoutInflater.from(context), parent, false)
        // The pair's first color starts the gradient and its second ends it.
        val gradientColors = listener.theme.gradientColors
        binding.shapeLayout.shapeBuilder?.apply {
            setGradientStartColor(gradientColors.first)
            setGradientEndColor(gradientColors.second)
            // 应用设置
            into(binding.shapeLayout)
        }
        binding.tvTitle.text = "热卖尖货"
        binding.recyclerView.apply {
            layoutManager = LoopLayoutManager(context).apply {
                scrollRequested = true
            }
            adapter = BrandDomainHotSellingViewPagerAdapter(listener)
            isNestedScrollingEnabled = true
            addOnItemTouchListener(HorizontalNestChildTouchListener(context))
        }
        return binding.root
    }

    /**
     * onAppear reacts only to PX and onDisappear only to COMPLETE, so exposed becomes true once
     * any pixel shows and false only when the cell is fully off screen.
     */
    override fun getExposeScope(section: Int, row: Int): ExposeScope {
        return ExposeScope.PX
    }

    override fun onExposed(section: Int, row: Int, count: Int) {
    }

    override fun exposeDuration(section: Int, row: Int): Long {
        return 1
    }

    override fun maxExposeCount(section: Int, row: Int): Int {
        return 1
    }

    /**
     * Starts as true so the timer can scroll before any exposure callback arrives.
     */
    private var exposed = true

    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        when (scope) {
            ExposeScope.PX -> {
                // 显示一个像素
                LogUtil.instance.logMessage("爆品曝光")
                exposed = true
            }
            else -> {}
        }
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        when (scope) {
            ExposeScope.COMPLETE -> {
                LogUtil.instance.logMessage("爆品完全消失")
                exposed = false
            }
            else -> {}
        }
    }

    override fun stayDuration(section: Int, row: Int): Long {
        return 1
    }

    /**
     * Holds the current timer job so a rebind or cancelAutoScroll can cancel it.
     */
    private var scrollJob = AtomicReference<Job?>()

    /**
     * addAll copies only the outer list, so the inner page lists are shared with the listener's
     * data.
     */
    private var cachedGoods = ArrayList<List<BrandVenueHotGood>>()
    private var boundView: View? = null
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        val dataList = listener.brandVenueHotGoodList
        // Unchanged data on the view already bound, compared as JSON, returns early so the
        // auto-scroll timer is not restarted on every refresh. A new view is always bound.
        if (view === boundView && !isJsonDifferent(dataList, cachedGoods)) {
            return
        }
        // Cache the outer list and the view so the next update compares against these.
        cachedGoods.clear()
        cachedGoods.addAll(dataList)
        boundView = view
        view?.also {
            val itemBinding = CellBrandDomainHotSellingBinding.bind(it)
            // The old timer is cancelled before a new one starts, so a rebind does not leave two
            // jobs scrolling the same view.
            scrollJob.get()?.cancel()
            val circleNavigator = CircleNavigator(it.context)
            circleNavigator.circleColor = Color.WHITE
            circleNavigator.circleCount = dataList.size
            itemBinding.magicIndicator.navigator = circleNavigator
            // A mutable int shared by the page listener and the timer, so that after a manual
            // swipe the next automatic step continues from the page now shown.
            val pageIndex = Ref.IntRef()
            // 恢复到第一页
            pageIndex.element = 0
            val pagerAdapter = itemBinding.recyclerView.adapter as? BrandDomainHotSellingViewPagerAdapter
            val layoutManager = itemBinding.recyclerView.layoutManager as? LoopLayoutManager
            layoutManager?.addPageListener(object : OnPageSelectedListener {
                override fun onPageSelected(position: Int) {
                    pageIndex.element = position
                    circleNavigator.onPageSelected(position)
                    circleNavigator.notifyDataSetChanged()
                }
            })
            pagerAdapter?.setList(dataList)
            // The job runs until it is cancelled here on the next rebind or through
            // cancelAutoScroll.
            scrollJob.getAndSet(GlobalScope.launch(Dispatchers.Main) {
                delay(8000)
                while (true) {
                    // While paused the loop keeps waiting instead of ending, so scrolling resumes
                    // on a later tick.
                    if (exposed && listener.pageExposeScreenOnResume()) {
                        // Pre-increment: starting from page 0, the first tick after 8 s scrolls to
                        // position 1, the next to 2, and so on.
                        itemBinding.recyclerView.smoothScrollToPosition(++pageIndex.element)
                    }
                    delay(8000)
                }
            })
        }
    }

    fun cancelAutoScroll() {
        scrollJob.get()?.cancel()
    }

    /**
     * The cell reads theme, brandVenueHotGoodList and pageExposeScreenOnResume from the listener,
     * and passes the whole listener to the pager adapter.
     */
    interface BrandDomainHotSellingListener {
        fun isRoleNameB(): Boolean
        val theme: CouponButtonTheme
        val brandVenueHotGoodList: List<List<BrandVenueHotGood>>
        fun pageExposeScreenOnResume(): Boolean
        fun onItemClick(brandVenue: BrandVenueHotGood)
        fun onItemShare(brandVenue: BrandVenueHotGood)
    }
}
