/*
 * Supplies the marketing tag cell with its text and handles taps on it. The fragment arguments
 * give the activity id and whether the dispatch action is shown. Product detail or activity detail
 * updates on the whiteboard set the tag and trigger a redraw. goAddOnOrder either opens the
 * activity detail page with that id or pops back when such a fragment already exists in the
 * container.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.brand_detail.ActivityDetailsFragment
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.productdetail.cell.MarketingTagCell
import app.ext.startFragment

class ProductDetailMarketingTagAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<MarketingTagCell>(fragment, bridge, pageContainer),
    MarketingTagCell.MarketingTagListener {

    /**
     * Starts empty. It only changes when an update carries a non-empty tag.
     */
    private var mMarketingTag = ""
    private var mActivityId = ""

    /**
     * Stays false when the fragment has no arguments.
     */
    private var mShowDispatch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        fragment?.arguments?.let {
            mActivityId = it.getString("activityId") ?: ""
            // As in the header agent, a value of 2 hides dispatch. A missing key defaults to 1, so
            // dispatch is shown.
            val noShowDispatch = it.getInt("isDetonation", 1) == 2
            mShowDispatch = !noShowDispatch
        }

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                // An empty or null tag returns early. The earlier tag stays and no redraw is
                // requested.
                if (it.marketingTag.isNullOrEmpty()) return@subscribeWhiteBoard
                mMarketingTag = it.marketingTag ?: ""
                hostCellManager?.notifyCellChanged()
            } else if (it is ActivityDetailRepsonse) {
                if (it.marketingTag.isNullOrEmpty()) return@subscribeWhiteBoard
                mMarketingTag = it.marketingTag ?: ""
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    override fun initCellInterface() = MarketingTagCell(hostFragment.requireContext(), this)

    override fun getMarketingTag() = mMarketingTag

    override fun showDispatch() = mShowDispatch

    override fun goAddOnOrder() {
        if (mShowDispatch) {
            // An existing ActivityDetailsFragment in the container leads to pop() rather than
            // starting another one.
            val fragment =
                containerFragment?.findFragment(ActivityDetailsFragment::class.java) as ActivityDetailsFragment?
            if (fragment == null) {
                val data = Bundle()
                // Will be an empty string if the arguments had no activityId.
                data.putString("activityId", mActivityId)
                startFragment("/item/activity/detail", data)
            } else {
                containerFragment?.pop()
            }
        }
    }

}
