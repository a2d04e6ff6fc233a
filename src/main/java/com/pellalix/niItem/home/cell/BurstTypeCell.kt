/*
 * Shows a carousel of hot product pages as one list section, with a row of tab buttons choosing
 * the group and a row of dots marking the current page. onCreateView inflates the tabs, dots and a
 * horizontal paging RecyclerView once, and updateView binds the group chosen by currentPosition.
 * updateView also starts a coroutine that advances the pager every 4 seconds. The exposure
 * callbacks toggle the shared exposed flag, which pauses that coroutine while the cell is fully
 * off screen. A tab click sets currentPosition and calls updateView again. cancelJob stops the
 * auto-scroll and forces the next bind to run in full.
 */
package com.pellalix.niItem.home.cell

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.listener.OnViewPagerListener
import app.common.util.loadGif
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import com.allen.library.SuperButton
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.pellalix.niItem.home.adapter.ItemBurstViewPagerAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellBurstTypeBinding
import com.pellalix.niitem.databinding.CellBurstTypeTabBinding
import com.pellalix.niitem.databinding.HHotItemIndicatorSelectCellBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.HotProductListModel
import com.evdalin.common.component.ViewPagerLayoutManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min

/**
 * All data and navigation come from the Callback passed in, so the cell holds only view and paging
 * state.
 */
class BurstTypeCell(context: Context,private val listener: Callback) : NiViewCell(context),CellExposedInterface,
    CellMoveStatusInterface {

    /**
     * Index of the selected tab, used both into burstList and as the highlighted tab.
     */
    private var currentPosition = 0
    /**
     * Tab index that updateView last bound, where -1 means none, so the next updateView always
     * rebinds.
     */
    private var boundPosition = -1
    /**
     * Holds the running auto-scroll coroutine, so a rebind or cancelJob can cancel it before
     * another one starts.
     */
    private val pendingJob: AtomicReference<Job?> = AtomicReference()
    /**
     * Read by the auto-scroll loop, and set from onAppear and onDisappear.
     */
    private var exposed = true

    override fun getSectionCount(): Int {
        // With zero sections the cell is not shown, so the views are never created or updated for
        // an empty burstList.
        return if (listener.burstList.isNotEmpty()) {
            1
        } else {
            0
        }
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getExposeScope(section: Int, row: Int): ExposeScope {
        // Only PX is requested here, and onAppear reacts only to PX scope.
        return ExposeScope.PX
    }

    override fun onExposed(section: Int, row: Int, count: Int) {
    }

    override fun onAppear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        if (scope != null && ExposeScope.PX == scope) {
            LogUtil.instance.logMessage("爆品曝光")
            exposed = true
        }
    }

    override fun onDisappear(scope: ExposeScope?, direction: ScrollDirection?, section: Int, row: Int) {
        // Only a COMPLETE disappearance pauses auto-scroll, so a partly visible cell keeps
        // scrolling.
        if (scope != null && ExposeScope.COMPLETE == scope) {
            LogUtil.instance.logMessage("爆品完全消失")
            exposed = false
        }
    }

    override fun maxExposeCount(section: Int, row: Int): Int {
        return 1
    }

    override fun exposeDuration(section: Int, row: Int): Long {
        return 1
    }

    override fun stayDuration(section: Int, row: Int): Long {
        return 1
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding: CellBurstTypeBinding =
            CellBurstTypeBinding.inflate(LayoutInflater.from(context), parent, false)
        loadGif(binding.btMore1, R.drawable.icon_see_more)
        binding.btMore1.setOnClickListener { listener.startMoreBurst() }
        // One tab per title is made up front. updateView later grows or hides tabs when the title
        // count changes.
        repeat((listener.burstTitleList.size)) {
            addTab(binding)
        }

        val recyclerView: RecyclerView = binding.recyclerView
        // Item animations are turned off on the paging list.
        recyclerView.setItemAnimator(null)
        recyclerView.setLayoutManager(ViewPagerLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false))
        val itemBurstViewPagerAdapter = ItemBurstViewPagerAdapter(listener)
        recyclerView.setAdapter(itemBurstViewPagerAdapter)

        // Dots are sized from the first group here, and updateView adjusts them to the group it
        // binds.
        val size = listener.burstList.firstOrNull()?.size ?: 0
        repeat(size) {
            addIndicator(binding)
        }

        binding.tvMore.setOnClickListener {

            listener.startMoreBurst()
        }

        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        // Rebinding is skipped until a tab click changes currentPosition or cancelJob resets
        // boundPosition. boundPosition starts at
        // -1, so the first bind always runs. After that, clicking the tab that is already selected
        // does nothing.
        if (currentPosition==boundPosition)return
        view?.let {
            val binding = CellBurstTypeBinding.bind(it)
            // The old auto-scroll loop is cancelled first, because it captured the old list and
            // startPosition and would keep moving the pager.
            pendingJob.get()?.cancel()
            boundPosition=currentPosition
            // currentPosition must be a valid index into burstList. Each element is one tab's
            // group of pages.
            val list = listener.burstList[this.currentPosition]
            val size = listener.burstTitleList.size
            // Surplus tabs are hidden with GONE rather than removed, so their views can be reused
            // when the title count grows again.
            if (binding.llTabLayout.childCount < size) {
                repeat(size - binding.llTabLayout.childCount) { addTab(binding) }
            } else if (binding.llTabLayout.childCount > size) {
                val i = size
                if (binding.llTabLayout.childCount - 1 >= i) {
                    for(position in binding.llTabLayout.childCount - 1 downTo i) {
                        binding.llTabLayout.getChildAt(position).visibility = View.GONE
                    }
                }
            }
            // Any tab hidden by an earlier bind with more titles becomes visible again here.
            for (index in 0 until size) {
                val childAt = binding.llTabLayout.getChildAt(index)
                if (childAt != null) {
                    if (childAt.visibility == View.GONE) {
                        childAt.visibility = View.VISIBLE
                    }
                }
            }
            val selectedTab: Int = min(currentPosition, listener.burstTitleList.size)

            // Dots follow the same rule as tabs: one visible dot per page in the group, and
            // surplus dots are hidden.
            if (binding.llIndicator.childCount < list.size) {
                repeat(list.size - binding.llIndicator.childCount) { addIndicator(binding) }
            } else if (binding.llIndicator.childCount > list.size) {
                if (binding.llIndicator.childCount - 1 >= list.size) {
                    for (position in binding.llIndicator.childCount - 1 downTo list.size) {
                        binding.llIndicator.getChildAt(position).visibility = View.GONE
                    }
                }
            }
            for (index in 0 until list.size) {
                val childAt = binding.llIndicator.getChildAt(index)
                if (childAt != null) {
                    if (childAt.visibility == View.GONE) {
                        childAt.visibility = View.VISIBLE
                    }
                }
            }
            // Start near the middle of a virtually endless list, aligned to the first page
            var startPosition = 1073741823 - 1073741823 % list.size
            val recyclerView = binding.recyclerView
            val layoutManager = recyclerView.layoutManager

            (layoutManager as? ViewPagerLayoutManager)?.setOnViewPagerListener(object : OnViewPagerListener {
                override fun onPageSelected(position: Int, isLast: Boolean) {
                    // A manual swipe also moves startPosition, so the next auto-scroll step
                    // follows on from the page the user reached.
                    startPosition = position
                    updateIndicator(binding, position % list.size)
                }
                override fun onInitComplete() {

                }

                override fun onPageRelease(isNext: Boolean, position: Int) {

                }
            })

            (recyclerView.adapter as? ItemBurstViewPagerAdapter)?.setList(list.toMutableList())
            // The click callback rebinds through updateView. The boundPosition guard makes a click
            // on the tab that is already selected do nothing.
            bindTabs(binding, listener.burstTitleList, selectedTab) { selected: Int ->
                this.currentPosition = selected
                this.updateView(it, sectionPosition, rowPosition, parent)
            }
            // startPosition is aligned to page 0, so the first dot is marked before any paging
            // happens.
            updateIndicator(binding, 0)
            binding.recyclerView.scrollToPosition(startPosition)
            // Auto-scroll to the next page every 4 seconds while the cell is visible
            pendingJob.getAndSet(GlobalScope.launch(Dispatchers.Main) {
                while (true) {
                    delay(4000)
                    // The pager advances only while the cell counts as on screen and the callback
                    // reports the page as resumed. Otherwise this cycle is skipped and the loop
                    // waits again.
                    if (exposed && listener.pageExposeScreenOnResume()) {
                        // Example: with 3 pages, a step from 1073741823 to 1073741824 gives
                        // 1073741824 % 3 = 1, which marks the second dot.
                        startPosition++
                        binding.recyclerView.smoothScrollToPosition(startPosition)
                        updateIndicator(binding, startPosition % list.size)
                    }
                }
            })
        }
    }

    private fun addTab(binding: CellBurstTypeBinding) {
        val tabLayout = binding.llTabLayout
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only tabs after the first get a start margin, so the row has no leading gap.
        if (tabLayout.childCount!=0) {
            layoutParams.setMarginStart(DensityUtil.dpToPx(13))
        }
        val inflated: CellBurstTypeTabBinding =
            CellBurstTypeTabBinding.inflate(LayoutInflater.from(context))
        tabLayout.addView(inflated.root, layoutParams)
    }

    private fun bindTabs(
        binding: CellBurstTypeBinding,
        list: List<String>,
        selectedTab: Int,
        onSelected: (selected: Int) -> Unit
    ) {
        // Only the first list.size children are bound, so tabs hidden by updateView keep their old
        // text and listeners.
        repeat(list.size) {
            val tabBinding: CellBurstTypeTabBinding =
                CellBurstTypeTabBinding.bind(binding.llTabLayout.getChildAt(it))
            val button: Button = tabBinding.bt
            val superButton: SuperButton = tabBinding.bt
            button.text = list[it]
            // The selected tab is wider and bold with a filled shape and no stroke. The other tabs
            // are narrower with a 1-pixel stroke.
            if (selectedTab == it) {
                button.setMinWidth(DensityUtil.dpToPxWidth(117))
                superButton.setShapeCornersRadius(36f)
                superButton.setShapeStrokeWidth(0)
                superButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorFFE0BD))
                superButton.setUseShape()
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                button.setMinWidth(DensityUtil.dpToPxWidth(92))
                superButton.setShapeCornersRadius(31f)
                superButton.setShapeStrokeColor(ColorUtil.getColor(R.color.colorFFE4D0))
                superButton.setShapeStrokeWidth(1)
                superButton.setShapeSolidColor(ColorUtil.getColor(R.color.colorFFF2E4))
                superButton.setUseShape()
                button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }
            // The tab index captured here is what onSelected receives, not the clicked view.
            tabBinding.bt.setOnClickListener { view ->
                onSelected(
                    it
                )
            }
        }
    }

    /**
     * Stops auto-scroll and clears boundPosition, so the next updateView rebinds even if the same
     * tab is still selected.
     */
    fun cancelJob() {
        pendingJob.get()?.cancel()
        boundPosition = -1
    }

    private fun addIndicator(binding: CellBurstTypeBinding) {
        val indicatorLayout = binding.llIndicator
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Only dots after the first get an 8 dp start margin.
        if (indicatorLayout.childCount != 0) {
            layoutParams.setMarginStart(DensityUtil.dpToPx(8))
        }
        val inflated: HHotItemIndicatorSelectCellBinding =
            HHotItemIndicatorSelectCellBinding.inflate(LayoutInflater.from(context))
        indicatorLayout.addView(inflated.root, layoutParams)
    }

    private fun updateIndicator(binding: CellBurstTypeBinding, selected: Int) {
        // Every child is recoloured, hidden dots included. Only the dot whose index equals
        // selected gets the first colour.
        repeat((binding.llIndicator.childCount)) {
                val inflated: HHotItemIndicatorSelectCellBinding =
                    HHotItemIndicatorSelectCellBinding.bind(
                        binding.llIndicator.getChildAt(it)
                    )
                if (selected == it) {
                    // The colour is applied only when the indicator has a shape builder. Otherwise
                    // this step is skipped.
                    inflated.indicator.shapeBuilder?.p(Color.parseColor("#99E4912F"))
                        ?.let { superShapeBuilder ->
                            superShapeBuilder.into(inflated.indicator)
                        }
                } else {
                    inflated.indicator.shapeBuilder?.p(Color.parseColor("#99F6C088"))
                        ?.let { superShapeBuilder ->
                            superShapeBuilder.into(inflated.indicator)
                        }
                }
            }
    }

    interface Callback {
        val isRoleNameB: Boolean
        val burstTitleList: List<String>
        /**
         * Indexed first by tab, then by page within that tab, then by product within that page.
         * updateView binds the pages of one tab to the pager.
         */
        val burstList: List<List<List<HotProductListModel>>>
        fun startBurstDetails(model: HotProductListModel)
        fun startMoreBurst()

        /**
         * Checked by the auto-scroll loop on every 4-second cycle, so auto-scroll can be paused
         * without cancelling the job.
         */
        fun pageExposeScreenOnResume(): Boolean
    }
}
