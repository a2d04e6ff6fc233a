/*
 * Shows a tab bar with three fixed titles. onViewCreated stores a TabHolder holding the
 * CommonTabLayout in the view's tag, and updateView reads that tag back, so a view without the
 * holder is left untouched. Tabs carry 0 for both icons, and the select listener does nothing, so
 * the cell only displays the tabs.
 */
package app.tabcell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.dianping.shield.entity.CellType
import com.dianping.shield.feature.TopPositionInterface
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pellalix.niItem.burst_list.agent.ETabAgent
import com.pellalix.niitem.R

/**
 * Tab
 */
class TabCell constructor(context: Context, eTabAgent: ETabAgent) : NiViewCell(context),
        TopPositionInterface {

    override fun getLayoutResId(): Int {
        return R.layout.e_tab_cell
    }

    /**
     * Returns a fresh default TopPositionInfo for every cell type, section and row.
     */
    override fun getTopPositionInfo(cellType: CellType?, section: Int, row: Int): TopPositionInterface.TopPositionInfo {
        return TopPositionInterface.TopPositionInfo()
    }


    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let {
            val holder = it.tag
            if (holder != null && holder is TabHolder) {
                val data = ArrayList<CustomTabEntity>()
                data.add(TabItem("热卖爆款", 0, 0))
                data.add(TabItem("秒杀专区", 0, 0))
                data.add(TabItem("返场专区", 0, 0))
                // Tab data and the listener are set again on every bind, each time with a new list
                // and a new listener.
                holder.tabLayout?.setTabData(data)
                holder.tabLayout?.setOnTabSelectListener(TabSelectListener())
            }
        }
    }


    override fun onViewCreated(view: View, parent: ViewGroup, position: Int) {
        val holder = TabHolder()
        holder.tabLayout = view.findViewById(R.id.tab_layout)
        view.tag = holder
    }

    /**
     * No divider is shown for any row.
     */
    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean {
        return false
    }

    class TabHolder {
        var tabLayout: CommonTabLayout? = null

    }

    class TabItem(
            private val title: String,
            private val selectedIcon: Int,
            private val unselectedIcon: Int) : CustomTabEntity {

        override fun getTabTitle(): String {
            return title
        }

        override fun getTabSelectedIcon(): Int {
            return selectedIcon
        }

        override fun getTabUnselectedIcon(): Int {
            return unselectedIcon
        }

    }

    /**
     * Both callbacks are empty, so selecting or reselecting a tab triggers nothing in this code.
     */
    class TabSelectListener : OnTabSelectListener {

        override fun onTabSelect(position: Int) {
        }

        override fun onTabReselect(position: Int) {

        }
    }
}
