/*
 * Builds a row of equal-width tabs from a list of tab models and keeps each tab's icon, text color
 * and badge in step with the selected index. setTabs must run first: updateTab and
 * refreshTabSelection only rebind existing child views while the child count matches tabModels,
 * and do nothing otherwise. Clicks go through the optional OnTabListener, which can veto a switch.
 */
package com.evdalin.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.common.util.loadTheme
import com.evdalin.common.databinding.ViewBottomNavigationBinding
import com.evdalin.common.databinding.ViewBottomNavigationTabBinding

class BottomNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    private val binding = ViewBottomNavigationBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Index of the selected tab; setTabs and updateTab read it to decide which tab is drawn as
     * selected.
     */
    private var currentTab = 0

    private var onTabListener: OnTabListener? = null

    private val tabModels = mutableListOf<BottomNavigationTabModel>()

    fun setCurrentTab(position: Int) {
        currentTab = position
        refreshTabSelection(position)
    }

    fun setOnTabListener(listener: OnTabListener) {
        onTabListener = listener
    }

    /**
     * 设置背景图片
     */
    fun setBackgroundImageUrl(url: String?) {
        binding.ivTabBg.loadTheme(url)
    }

    fun clearBackgroundImage() {
        binding.ivTabBg.setImageDrawable(null)
    }

    fun setTabs(tabList: List<BottomNavigationTabModel>, selectIndex: Int) {
        if (binding.llTab.childCount > 0) {
            binding.llTab.removeAllViews()
        }
        this.currentTab = selectIndex
        tabModels.clear()
        tabModels.addAll(tabList)
        tabModels.forEachIndexed { position, item ->
            val tabView = createTabView(item, currentTab == position)
            tabView.setOnClickListener {
                position.let {
                    // With no listener the comparison is null != false, which is true, so the tab
                    // switches; only an explicit false from the listener blocks it.
                    if (onTabListener?.onTabSelected(position) != false) {
                        this.currentTab = position
                        refreshTabSelection(position)
                    }
                }
            }
            // Width 0 with weight 1 splits the row equally, so four tabs each take a quarter.
            val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
            params.weight = 1f
            binding.llTab.addView(tabView, params)
        }
    }

    private fun createTabView(item: BottomNavigationTabModel, select: Boolean): View {
        val tabBinding = ViewBottomNavigationTabBinding.inflate(LayoutInflater.from(context))
        bindTab(tabBinding, item, select)
        return tabBinding.root
    }

    private fun bindTab(tabBinding: ViewBottomNavigationTabBinding, item: BottomNavigationTabModel, select: Boolean) {
        tabBinding.tvTabText.text = item.tabText()
        if (select) {
            tabBinding.ivTabIcon.loadTheme(item.tabSelectIcon())
            tabBinding.tvTabText.setTextColor(item.tabSelectTextColor())
        } else {
            tabBinding.ivTabIcon.loadTheme(item.tabUnSelectTabIcon())
            tabBinding.tvTabText.setTextColor(item.tabUnSelectTextColor())
        }
        if (item.tabShowBadge()) {
            tabBinding.tvBadge.text = item.tabBadgeText()
            tabBinding.tvBadge.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            tabBinding.tvBadge.visibility = View.INVISIBLE
        }
    }

    /**
     * Replaces the model and rebinds only the tab at position, keeping its selected state from
     * currentTab; a position outside the tabs changes nothing.
     */
    fun updateTab(position: Int, item: BottomNavigationTabModel) {
        if (binding.llTab.childCount == tabModels.size) {
            for (index in 0 until binding.llTab.childCount) {
                val rootView = binding.llTab.getChildAt(index)
                if (index == position) {
                    tabModels[index] = item
                    // bind reuses the existing child view instead of inflating a new one.
                    val tabItemBinding = ViewBottomNavigationTabBinding.bind(rootView)
                    bindTab(tabItemBinding, item, currentTab == index)
                }
            }
        }
    }

    /**
     * Rebinds every tab with only newIndex drawn as selected, e.g. with three tabs
     * refreshTabSelection(1) draws tabs 0 and 2 unselected; it does not change currentTab, which
     * only setCurrentTab, setTabs and clicks update.
     */
    fun refreshTabSelection(newIndex: Int) {
        if (binding.llTab.childCount == tabModels.size) {
            for (i in 0 until binding.llTab.childCount) {
                val rootView = binding.llTab.getChildAt(i)
                val tabItemBinding = ViewBottomNavigationTabBinding.bind(rootView)
                bindTab(tabItemBinding, tabModels[i], newIndex == i)
            }
        }
    }

    interface OnTabListener {
        /**
         * 点击tab，返回false，则不进行tab切换
         */
        fun onTabSelected(position: Int): Boolean
    }
}
