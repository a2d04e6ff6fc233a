/*
 * Supplies BrandActivityAgent with the venue's brand activities. Each "ActivityList" event
 * converts the model's entries with toVMBrandActivity, swaps them into the held list, caches the
 * agent role and notifies the host. The theme comes from the fragment argument "theme" when it
 * holds a CouponButtonTheme, and otherwise defaults to red. Activity images are sized at 90dp.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import com.pellalix.viewmodel.business.model.VMBrandActivity
import brand.domain.cell.BrandActivitySectionAdapter
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import app.placeorder.colors.DensityUtil
import app.session.UserSessionManager

class BrandDomainHotSellingBranchAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : BrandActivityAgent(
    fragment, bridge, pageContainer
), BrandActivitySectionAdapter.BrandActivityListener {
    private val mVMBrandActivityList = ArrayList<VMBrandActivity>()
    private var mIsRoleNameB = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        whiteBoard?.getObservable("ActivityList")?.subscribe({ obj: Any ->
            if (obj is BrandVenueActivityListModel) {
                // All entries are converted into a temporary list before the held list is cleared.
                // If a conversion throws, the previous activities stay in place.
                val vmBrandActivityList: MutableList<VMBrandActivity> = ArrayList()
                // A null list leaves the result empty.
                obj.list?.map { it.toVMBrandActivity() }?.let { vmBrandActivityList.addAll(it) }
                mVMBrandActivityList.clear()
                mVMBrandActivityList.addAll(vmBrandActivityList)
                mIsRoleNameB = UserSessionManager.isAgentRole()
                hostCellManager?.notifyCellChanged()
            }
        })?.let { mSubscriptionList.add(it) }
    }

    /**
     * The cell gets the live list, whose contents change on each event.
     */
    override fun getBrandActivityList(): List<VMBrandActivity> = mVMBrandActivityList
    override fun getSectionCellInterface(): SectionCellInterface = BrandActivitySectionAdapter(context, this)
    override val theme: CouponButtonTheme
        get() =arguments?.get("theme") as? CouponButtonTheme ?: BrandVenueRedTheme()

    override fun itemImageSize(): Int {
        // Returned in pixels for the current screen density, so a 3x density screen gets 270.
        return DensityUtil.dpToPx(90)
    }
}
