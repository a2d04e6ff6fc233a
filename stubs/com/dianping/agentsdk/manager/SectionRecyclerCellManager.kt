// Stand-in for Shield's SectionRecyclerCellManager (com.dianping.agentsdk.manager), which no
// registry serves; written from the project's agents and cells. It lays the cells of a page's agents
// out in one RecyclerView, in the agents' order: for each section an optional header, its rows and an
// optional footer, or the cell's empty or failed view (asked for on each bind) while its loading
// status says so. It draws row dividers and the gaps between sections (the page's divider theme),
// pins rows that ask for a top position once they are scrolled past, and tells cells when rows
// attach, detach, appear, disappear and, after ExposeAction.startExpose(), when they have been exposed.
package com.dianping.agentsdk.manager

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dianping.agentsdk.framework.AgentInterface
import com.dianping.agentsdk.framework.CellManagerInterface
import com.dianping.agentsdk.framework.CellStatus
import com.dianping.agentsdk.framework.DividerInterface
import com.dianping.agentsdk.framework.ItemClickInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.dianping.agentsdk.framework.UpdateAgentType
import com.dianping.shield.bridge.feature.ShieldGlobalFeatureInterface
import com.dianping.shield.entity.CellType
import com.dianping.shield.entity.ExposeAction
import com.dianping.shield.entity.ExposeScope
import com.dianping.shield.entity.PageDividerTheme
import com.dianping.shield.entity.PageDividerThemeParams
import com.dianping.shield.entity.ScrollDirection
import com.dianping.shield.feature.CellExposedInterface
import com.dianping.shield.feature.CellMoveStatusInterface
import com.dianping.shield.feature.TopPositionInterface
import com.dianping.shield.node.cellnode.ShieldDisplayNode
import com.dianping.shield.node.cellnode.ViewAttachDetachInterface
import com.dianping.shield.viewcell.BaseViewCell

open class SectionRecyclerCellManager(protected val context: Context) :
    CellManagerInterface<RecyclerView>, ShieldGlobalFeatureInterface {

    private class Cell(val agent: AgentInterface, val cell: SectionCellInterface)

    /** One item of the list: a row, a section's header or footer, or a cell's status view. */
    private class Item(val owner: Cell, val kind: Int, val section: Int, val row: Int, val viewType: Int) {
        val key get() = Triple(owner, section, row)
        val cellType get() = if (kind == HEADER) CellType.HEADER else if (kind == FOOTER) CellType.FOOTER else CellType.NORMAL
    }

    private class Seen(var visible: Boolean = false, var complete: Boolean = false, var since: Long = 0,
                       var hiddenAt: Long = 0, var exposed: Boolean = false, var count: Int = 0)

    private val cells = ArrayList<Cell>()
    private var items: List<Item> = emptyList()
    private var rows: Map<Triple<Cell, Int, Int>, Item> = emptyMap()
    private var pinnable: List<Int> = emptyList()
    private val viewTypes = HashMap<Triple<Cell, Int, Int>, Int>()
    private val viewTypeKeys = ArrayList<Triple<Cell, Int, Int>>()
    private val seen = HashMap<Triple<Cell, Int, Int>, Seen>()
    private val pinnedViews = HashMap<Triple<Cell, Int, Int>, View>()
    private val pinnedRects = ArrayList<Pair<Rect, View>>()
    private val theme = PageDividerTheme()
    private var recyclerView: RecyclerView? = null
    private var exposing = false
    private var direction = ScrollDirection.DOWN
    private val density = context.resources.displayMetrics.density
    private val dividerPaint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    override fun setAgentContainerView(containerView: RecyclerView) {
        if (recyclerView === containerView) return
        recyclerView?.let {
            it.adapter = null
            it.removeItemDecoration(decoration)
            it.removeOnScrollListener(scrollListener)
            it.removeOnItemTouchListener(pinnedTouch)
        }
        recyclerView = containerView
        if (containerView.layoutManager == null) containerView.layoutManager = LinearLayoutManager(context)
        containerView.addItemDecoration(decoration)
        containerView.addOnScrollListener(scrollListener)
        containerView.addOnItemTouchListener(pinnedTouch)
        containerView.adapter = adapter
    }

    override fun addAgentCell(agent: AgentInterface) {
        val cell = agent.getSectionCellInterface() ?: return
        cells.removeAll { it.agent === agent }
        val at = cells.indexOfFirst { it.agent.index > agent.index }
        cells.add(if (at < 0) cells.size else at, Cell(agent, cell))
        notifyCellChanged()
    }

    override fun removeAllCells(agent: AgentInterface) {
        if (cells.removeAll { it.agent === agent }) notifyCellChanged()
    }

    override fun findCellForAgent(agent: AgentInterface): SectionCellInterface? = cells.firstOrNull { it.agent === agent }?.cell

    override fun updateAgentCell(agent: AgentInterface) {
        if (cells.none { it.agent === agent }) addAgentCell(agent) else notifyCellChanged()
    }

    /**
     * The type, section, row and count are ignored here, and the whole page is laid out again as
     * for the one-argument update, unlike Shield, whose manager uses them to update just the named
     * section or rows.
     */
    override fun updateAgentCell(agent: AgentInterface, type: UpdateAgentType, section: Int, row: Int, count: Int) =
        updateAgentCell(agent)

    override fun notifyCellChanged() {
        val list = recyclerView
        if (list != null && list.isComputingLayout) {
            list.post { notifyCellChanged() }
            return
        }
        items = cells.flatMap { layOut(it) }
        rows = items.filter { it.kind == ROW }.associateBy { it.key }
        pinnable = items.indices.filter { items[it].owner.cell is TopPositionInterface }
        pinnedViews.clear()
        adapter.notifyDataSetChanged()
        list?.post { checkVisibleRows() }
    }

    override fun setPageDividerTheme(params: PageDividerThemeParams) {
        params.apply(theme)
        recyclerView?.invalidateItemDecorations()
    }

    override fun callExposeAction(action: ExposeAction) {
        exposing = action.start
        recyclerView?.post { checkVisibleRows() }
    }

    private fun layOut(owner: Cell): List<Item> {
        val cell = owner.cell
        val out = ArrayList<Item>()
        when ((cell as? CellStatus)?.loadingStatus()) {
            CellStatus.LoadingStatus.EMPTY -> if (cell.emptyView() != null) out.add(Item(owner, EMPTY, 0, 0, 0))
            CellStatus.LoadingStatus.FAILED -> if (cell.loadingFailedView() != null) out.add(Item(owner, FAILED, 0, 0, 0))
            else -> for (section in 0 until cell.getSectionCount()) {
                val extra = cell as? BaseViewCell
                if (extra?.hasHeaderForSection(section) == true) out.add(Item(owner, HEADER, section, -1, 0))
                for (row in 0 until cell.getRowCount(section)) {
                    out.add(Item(owner, ROW, section, row, cell.getViewType(section, row)))
                }
                if (extra?.hasFooterForSection(section) == true) out.add(Item(owner, FOOTER, section, -1, 0))
            }
        }
        return out
    }

    private fun viewTypeOf(item: Item): Int {
        val key = Triple(item.owner, item.kind, item.viewType)
        return viewTypes.getOrPut(key) {
            viewTypeKeys.add(key)
            viewTypeKeys.size - 1
        }
    }

    private fun createView(owner: Cell, kind: Int, viewType: Int, parent: ViewGroup): View {
        val cell = owner.cell
        val view = when (kind) {
            HEADER -> (cell as BaseViewCell).onCreateHeaderView(parent, viewType)
            FOOTER -> (cell as BaseViewCell).onCreateFooterView(parent, viewType)
            EMPTY, FAILED -> FrameLayout(context)
            else -> cell.onCreateView(parent, viewType)
        } ?: View(context)
        (view.parent as? ViewGroup)?.removeView(view)
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return view
    }

    private fun bind(item: Item, view: View, parent: ViewGroup?) {
        val cell = item.owner.cell
        when (item.kind) {
            HEADER -> (cell as BaseViewCell).updateHeaderView(view, item.section, parent)
            FOOTER -> (cell as BaseViewCell).updateFooterView(view, item.section, parent)
            // The status view as the cell gives it now, in the place and size it asks for.
            EMPTY, FAILED -> with(view as ViewGroup) {
                removeAllViews()
                val status = (cell as CellStatus).run { if (item.kind == EMPTY) emptyView() else loadingFailedView() } ?: return
                val params = status.layoutParams
                (status.parent as? ViewGroup)?.removeView(status)
                addView(status, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                if (params != null) layoutParams = params
            }
            ROW -> {
                cell.updateView(view, item.section, item.row, parent)
                val listener = (cell as? ItemClickInterface)?.getOnItemClickListener()
                if (listener != null) view.setOnClickListener { listener.onItemClick(it, item.section, item.row) }
            }
        }
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int) = viewTypeOf(items[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val (owner, kind, type) = viewTypeKeys[viewType]
            return object : RecyclerView.ViewHolder(createView(owner, kind, type, parent)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bind(items[position], holder.itemView, recyclerView)

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            val item = items.getOrNull(holder.bindingAdapterPosition)?.takeIf { it.kind == ROW } ?: return
            (item.owner.cell as? ViewAttachDetachInterface)
                ?.onViewAttachedToWindow(holder.itemView, item.row, ShieldDisplayNode(item.section, item.row))
        }

        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            val item = items.getOrNull(holder.bindingAdapterPosition)?.takeIf { it.kind == ROW } ?: return
            (item.owner.cell as? ViewAttachDetachInterface)
                ?.onViewDetachedFromWindow(holder.itemView, item.row, ShieldDisplayNode(item.section, item.row))
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy != 0) direction = if (dy > 0) ScrollDirection.DOWN else ScrollDirection.UP
            checkVisibleRows()
        }
    }

    /** Calls appear/disappear for rows that came onto or left the screen, and reports exposures. */
    private fun checkVisibleRows() {
        val list = recyclerView ?: return
        val now = SystemClock.uptimeMillis()
        val onScreen = HashMap<Triple<Cell, Int, Int>, Pair<Item, Boolean>>()
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val item = items.getOrNull(list.getChildAdapterPosition(child)) ?: continue
            if (item.kind != ROW || child.bottom <= 0 || child.top >= list.height) continue
            onScreen[item.key] = item to (child.top >= 0 && child.bottom <= list.height)
        }
        for (key in onScreen.keys + seen.keys) {
            val item = rows[key]
            val state = seen.getOrPut(key) { Seen() }
            val visible = key in onScreen
            val complete = onScreen[key]?.second == true
            val moving = item?.owner?.cell as? CellMoveStatusInterface
            if (visible != state.visible) {
                if (visible) moving?.onAppear(ExposeScope.PX, direction, key.second, key.third)
                else moving?.onDisappear(ExposeScope.PX, direction, key.second, key.third)
            }
            if (complete != state.complete) {
                if (complete) moving?.onAppear(ExposeScope.COMPLETE, direction, key.second, key.third)
                else moving?.onDisappear(ExposeScope.COMPLETE, direction, key.second, key.third)
            }
            state.visible = visible
            state.complete = complete
            val exposed = item?.owner?.cell as? CellExposedInterface
            if (exposed == null || !exposing) continue
            val scope = exposed.getExposeScope(key.second, key.third)
            val inScope = if (scope == ExposeScope.COMPLETE) complete else visible
            if (!inScope) {
                if (state.since != 0L) state.hiddenAt = now
                state.since = 0
                continue
            }
            if (state.since == 0L) {
                if (now - state.hiddenAt >= exposed.stayDuration(key.second, key.third)) state.exposed = false
                state.since = now
            }
            val duration = exposed.exposeDuration(key.second, key.third)
            if (state.exposed || state.count >= exposed.maxExposeCount(key.second, key.third)) continue
            if (now - state.since >= duration) {
                state.exposed = true
                state.count++
                exposed.onExposed(key.second, key.third, state.count)
            } else {
                list.postDelayed({ checkVisibleRows() }, duration - (now - state.since))
            }
        }
        seen.keys.retainAll(rows.keys)
    }

    private fun sectionGapAbove(item: Item, position: Int): Int {
        val first = items.getOrNull(position - 1)?.let { it.owner !== item.owner || it.section != item.section } ?: true
        if (!first || item.kind == FOOTER || (item.kind == ROW && item.row != 0)) return 0
        if (position == 0 && !theme.needFirstHeader) return 0
        val own = (item.owner.cell as? BaseViewCell)?.getSectionHeaderHeight(item.section) ?: -1f
        return if (own >= 0) own.toInt() else if (theme.headerHeight >= 0) theme.headerHeight else (10 * density).toInt()
    }

    private fun sectionGapBelow(item: Item, position: Int): Int {
        val next = items.getOrNull(position + 1)
        if (next != null && next.owner === item.owner && next.section == item.section) return 0
        val own = (item.owner.cell as? BaseViewCell)?.getSectionFooterHeight(item.section) ?: -1f
        var gap = if (own >= 0) own.toInt() else theme.footerHeight
        if (next == null && theme.needLastFooter) {
            gap += if (theme.headerHeight >= 0) theme.headerHeight else (10 * density).toInt()
        }
        return gap
    }

    private fun dividers(item: Item): Pair<Boolean, Boolean> {
        val cell = item.owner.cell as? DividerInterface ?: return false to false
        return when (item.kind) {
            HEADER -> cell.hasTopDividerForHeader(item.section) to cell.hasBottomDividerForHeader(item.section)
            FOOTER -> false to cell.hasBottomDividerForFooter(item.section)
            ROW -> {
                val type = cell.dividerShowType(item.section) ?: DividerInterface.ShowType.MIDDLE
                val last = item.row == item.owner.cell.getRowCount(item.section) - 1
                false to (type != DividerInterface.ShowType.NONE && !last && cell.showDivider(item.section, item.row))
            }
            else -> false to false
        }
    }

    private val decoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val item = items.getOrNull(position) ?: return
            val (top, bottom) = dividers(item)
            outRect.top = sectionGapAbove(item, position) + (if (top) 1 else 0)
            outRect.bottom = sectionGapBelow(item, position) + (if (bottom) 1 else 0)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                val item = items.getOrNull(position) ?: continue
                val (top, bottom) = dividers(item)
                val above = sectionGapAbove(item, position) + (if (top) 1 else 0)
                val below = sectionGapBelow(item, position)
                val left = parent.paddingLeft
                val right = parent.width - parent.paddingRight
                theme.spaceDrawable?.let {
                    if (above > 0) it.setBounds(left, child.top - above, right, child.top - (if (top) 1 else 0))
                    if (above > 0) it.draw(canvas)
                    val from = child.bottom + (if (bottom) 1 else 0)
                    if (below > 0) it.setBounds(left, from, right, from + below)
                    if (below > 0) it.draw(canvas)
                }
                val inset = theme.dividerLeftOffset + if (item.kind == ROW) {
                    (item.owner.cell as? DividerInterface)?.dividerOffset(item.section, item.row) ?: 0
                } else 0
                val lineLeft = (left + inset).toFloat()
                val lineRight = (right - theme.dividerRightOffset).toFloat()
                if (top) canvas.drawRect(lineLeft, (child.top - 1).toFloat(), lineRight, child.top.toFloat(), dividerPaint)
                if (bottom) canvas.drawRect(lineLeft, child.bottom.toFloat(), lineRight, (child.bottom + 1).toFloat(), dividerPaint)
            }
        }

        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) = drawPinned(canvas, parent)
    }

    /**
     * Rows whose cell gives them a top position stay drawn at the top of the list once scrolled past:
     * for each zPosition the last such row passed, the highest zPosition on top, the next below it.
     */
    private fun drawPinned(canvas: Canvas, parent: RecyclerView) {
        pinnedRects.clear()
        val firstChild = (0 until parent.childCount).map { parent.getChildAt(it) }
            .minByOrNull { parent.getChildAdapterPosition(it).let { p -> if (p < 0) Int.MAX_VALUE else p } } ?: return
        val firstPosition = parent.getChildAdapterPosition(firstChild)
        if (firstPosition < 0) return
        val candidates = HashMap<Int, Pair<Int, TopPositionInterface.TopPositionInfo>>()
        for (position in pinnable) {
            if (position > firstPosition) break
            val item = items[position]
            val info = (item.owner.cell as? TopPositionInterface)?.getTopPositionInfo(item.cellType, item.section, item.row) ?: continue
            if (position == firstPosition && firstChild.top >= 0) continue
            candidates[info.zPosition] = position to info
        }
        var offset = 0
        for (z in candidates.keys.sortedDescending()) {
            val (position, _) = candidates.getValue(z)
            val item = items[position]
            val view = pinnedViews.getOrPut(item.key) {
                createView(item.owner, item.kind, item.viewType, parent).also { bind(item, it, parent) }
            }
            val width = parent.width - parent.paddingLeft - parent.paddingRight
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            canvas.save()
            canvas.translate(parent.paddingLeft.toFloat(), offset.toFloat())
            view.draw(canvas)
            canvas.restore()
            pinnedRects.add(Rect(parent.paddingLeft, offset, parent.paddingLeft + width, offset + view.measuredHeight) to view)
            offset += view.measuredHeight
        }
    }

    /** A tap on a pinned row clicks the innermost clickable view under it. */
    private val pinnedTouch = object : RecyclerView.SimpleOnItemTouchListener() {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
            pinnedRects.any { it.first.contains(e.x.toInt(), e.y.toInt()) }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            if (e.actionMasked != MotionEvent.ACTION_UP) return
            val (rect, view) = pinnedRects.firstOrNull { it.first.contains(e.x.toInt(), e.y.toInt()) } ?: return
            clickableAt(view, e.x - rect.left, e.y - rect.top)?.performClick()
        }
    }

    private fun clickableAt(view: View, x: Float, y: Float): View? {
        if (view is ViewGroup) {
            for (i in view.childCount - 1 downTo 0) {
                val child = view.getChildAt(i)
                if (child.visibility != View.VISIBLE || x < child.left || x >= child.right || y < child.top || y >= child.bottom) continue
                clickableAt(child, x - child.left, y - child.top)?.let { return it }
            }
        }
        return if (view.isClickable) view else null
    }

    private companion object {
        const val ROW = 0
        const val HEADER = 1
        const val FOOTER = 2
        const val EMPTY = 3
        const val FAILED = 4
    }
}
