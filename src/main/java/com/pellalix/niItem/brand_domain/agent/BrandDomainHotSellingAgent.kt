/*
 * Shows the venue's hot-selling goods as auto-scrolling pages, with taps opening item detail and a
 * share action. Each "ActivityList" event regroups the goods into pages, caches the user's agent
 * role and asks the host to redraw. The cell reads the pages, the role flag, the theme and the
 * resume flag through the listener interface. onResume and onPause keep that flag current, and
 * onDestroy stops the cell's auto scroll.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.brand_domain.cell.BrandDomainHotSellingCell
import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import com.pellalix.viewmodel.business.model.BrandVenueHotGood
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import app.placeorder.colors.averageAssignFixLength
import app.session.UserSessionManager
import app.ext.startFragment

class BrandDomainHotSellingAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : BrandDomainBaseAgent<BrandDomainHotSellingCell>(
    fragment, bridge, pageContainer
), BrandDomainHotSellingCell.BrandDomainHotSellingListener {
    /**
     * Each inner list is one page of goods.
     */
    private val mBrandVenueHotGoodList: MutableList<List<BrandVenueHotGood>> =
        ArrayList<List<BrandVenueHotGood>>()
    private var mIsRoleNameB =false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        whiteBoard?.getObservable("ActivityList")?.subscribe({ obj: Any ->
            if (obj is BrandVenueActivityListModel) {
                val hotGoodList = obj.hotGoods ?:emptyList()
                mBrandVenueHotGoodList.clear()
                // hot goods are shown in groups of six
                mBrandVenueHotGoodList.addAll(hotGoodList.averageAssignFixLength(6))
                // The role is read when the data arrives, not when isRoleNameB is called, so a
                // role change shows only after the next event.
                mIsRoleNameB=UserSessionManager.isAgentRole()
                hostCellManager?.notifyCellChanged()
            }
        })?.let { mSubscriptionList.add(it) }
    }

    override fun onDestroy() {
        // Auto scroll is stopped before the base teardown runs, while the cell is still reachable.
        baseViewCell.cancelAutoScroll()
        super.onDestroy()
    }

    override val brandVenueHotGoodList: List<List<BrandVenueHotGood>>
        get() = mBrandVenueHotGoodList

    /**
     * Opening the detail page needs no login, unlike sharing.
     */
    override fun onItemClick(model: BrandVenueHotGood) {

        val bundle = Bundle()
        bundle.putString("activityId", model.activityId)

        bundle.putString("itemId", model.goodsId)
        this.startFragment("/item/detail", bundle)
    }

    /**
     * True only between onResume and onPause, and false before the first resume.
     */
    private var mResume=false;
    override fun onItemShare(model: BrandVenueHotGood) {
        // Logged-out users are sent to login instead of the share page.
        if (UserSessionManager.isLoggedIn()) {
            val bundle = Bundle()
            // Passes isActivity=false with the activity and item ids.
            bundle.putBoolean("isActivity", false)
            bundle.putString("activityId", model.activityId)
            bundle.putString("itemId", model.goodsId)
            this.startFragment("/share/activity", bundle)
        } else {
            this.startFragment("/login/login")
        }
    }

    override fun onPause() {
        super.onPause()
        mResume=false
    }

    override fun onResume() {
        super.onResume()
        mResume=true
    }

    override fun isRoleNameB(): Boolean = mIsRoleNameB
    override fun pageExposeScreenOnResume(): Boolean{
        return mResume
    }

    override fun initCellInterface(): BrandDomainHotSellingCell = BrandDomainHotSellingCell(
        context, this
    )

    override val theme: CouponButtonTheme
        get() = mTheme ?: BrandVenueRedTheme()

}
