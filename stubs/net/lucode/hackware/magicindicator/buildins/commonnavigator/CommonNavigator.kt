// Stand-in for MagicIndicator's CommonNavigator (…buildins.commonnavigator), which no registry
// serves: a horizontally scrolling row of the adapter's title views with its indicator over them;
// it tells the titles and the indicator where the pager is and keeps the selected title in sight.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {
    private val scroll = HorizontalScrollView(context).apply { isHorizontalScrollBarEnabled = false }
    private val layer = FrameLayout(context)
    private val titles = LinearLayout(context)
    private var indicator: IPagerIndicator? = null
    private var selected = 0

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        layer.addView(titles, LayoutParams(-2, -1))
        scroll.addView(layer, LayoutParams(-2, -1))
        addView(scroll, LayoutParams(-1, -1))
    }

    override fun notifyDataSetChanged() {
        titles.removeAllViews()
        (indicator as? View)?.let { layer.removeView(it) }
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            titles.addView(adapter.getTitleView(context, i) as View, LinearLayout.LayoutParams(-2, -1))
        }
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let { layer.addView(it, LayoutParams(-1, -1)) }
        if (selected >= adapter.getCount()) selected = 0
        post { dispatchSelected() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        indicator?.onPositionDataProvide((0 until titles.childCount).map { i ->
            titles.getChildAt(i).let { intArrayOf(it.left, it.right) }
        })
    }

    private fun dispatchSelected() {
        val count = titles.childCount
        for (i in 0 until count) {
            val title = titles.getChildAt(i) as IPagerTitleView
            if (i == selected) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        indicator?.onPageSelected(selected)
        titles.getChildAt(selected)?.let { scroll.smoothScrollTo(maxOf(0, it.left - (width - it.width) / 2), 0) }
    }

    /**
     * Here the row does not scroll with the drag. The title at position always gets onLeave and
     * the next one onEnter, with leftToRight true whichever way the swipe goes. MagicIndicator's
     * CommonNavigator works out the direction and scrolls the row as the pager moves.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val count = titles.childCount
        if (position !in 0 until count) return
        (titles.getChildAt(position) as IPagerTitleView).onLeave(position, count, positionOffset, true)
        if (position + 1 < count) {
            (titles.getChildAt(position + 1) as IPagerTitleView).onEnter(position + 1, count, positionOffset, true)
        }
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        selected = position
        dispatchSelected()
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onAttachToMagicIndicator() = notifyDataSetChanged()

    override fun onDetachFromMagicIndicator() {}
}
