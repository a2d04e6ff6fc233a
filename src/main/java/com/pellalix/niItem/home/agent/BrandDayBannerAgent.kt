/*
 * Keeps its own copy of the banners published on the whiteboard and serves the cell their image
 * URLs; a click index maps back into that same list. Each publish replaces the whole list and
 * redraws the cell.
 */
package com.pellalix.niItem.home.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.brand.cell.DayBannerCell
import app.ext.startFragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.evdalin.common.shield.agent.CommonLightAgent
import com.pellalix.viewmodel.business.bean.ADBannerBean

/**
 * The brand day's banners: the images that BrandDayItemAgent publishes on "BrandDayBanner"; a tap
 * opens the banner's link, when it has one.
 */
class BrandDayBannerAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    CommonLightAgent(fragment, bridge, pageContainer), DayBannerCell.DayBannerListener {

    private val banners = ArrayList<ADBannerBean>()

    override val bannerList: List<String> get() = banners.map { it.imageUrl }

    override fun getSectionCellInterface(): SectionCellInterface = DayBannerCell(context, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeWhiteBoard("BrandDayBanner") {
            // A payload that is not a list is ignored and the old banners stay; elements that are
            // not ADBannerBean are dropped, so bannerList indices match banners.
            if (it is ArrayList<*>) {
                banners.clear()
                banners.addAll(it.filterIsInstance<ADBannerBean>())
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    override fun onItemClick(index: Int) {
        // An index out of range, or a null or empty routeName, does nothing.
        banners.getOrNull(index)?.routeName?.takeIf { it.isNotEmpty() }?.let { startFragment(it) }
    }
}
