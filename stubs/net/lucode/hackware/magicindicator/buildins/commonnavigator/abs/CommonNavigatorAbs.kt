// Stand-in for MagicIndicator's common navigator parts (…commonnavigator.abs), which no registry
// serves: the adapter that gives the tab titles and the indicator, and what a title view and an
// indicator are told as the pager moves.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    abstract fun getCount(): Int

    abstract fun getTitleView(context: Context?, index: Int): IPagerTitleView

    /** Null for no indicator. */
    abstract fun getIndicator(context: Context?): IPagerIndicator?
}

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)

    fun onDeselected(index: Int, totalCount: Int)

    /** The pager is moving away from this title; leavePercent goes from 0 to 1. */
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean)

    /** The pager is moving onto this title; enterPercent goes from 0 to 1. */
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean)
}

interface IPagerIndicator {
    /** The left and right of each title, in the navigator's coordinates. */
    fun onPositionDataProvide(positions: List<IntArray>)

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)
}
