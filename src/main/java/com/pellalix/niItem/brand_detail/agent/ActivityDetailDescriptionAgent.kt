/*
 * Backs ActivityDetailsDescriptionCell with data and actions. On create it reads activityId from
 * the host fragment's arguments and subscribes to the whiteboard key "ActivityDetailsCommon". Each
 * ActivityDetailRepsonse published there is stored, and then the cell manager is told to redraw.
 * The cell pulls that stored response through activityDetails and calls back into startRoute and
 * getCoupons. Logged-in users get a coupon dialog for the activity, and everyone else is routed to
 * login.
 */
package com.pellalix.niItem.brand_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.pellalix.niItem.brand_detail.cell.ActivityDetailsDescriptionCell
import com.pellalix.popup.bottom_sheet.CouponGetDialog
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.evdalin.common.shield.agent.CommonLightAgent
import app.ext.startFragment
import app.session.UserSessionManager

class ActivityDetailDescriptionAgent(hostFragment: Fragment?, bridge: DriverInterface?,
                                     pageInterface: PageContainerInterface<*>?) : CommonLightAgent(hostFragment, bridge, pageInterface), ActivityDetailsDescriptionCell.Listener {
    private var mActivityDetailResponse: ActivityDetailRepsonse? = null
    private var mActivityId: String = ""

    override fun getSectionCellInterface(): SectionCellInterface {
        return ActivityDetailsDescriptionCell(this.context, this)
    }


    /**
     * This is null until the first whiteboard value arrives, so the cell must cope with null.
     */
    override val activityDetails: ActivityDetailRepsonse?
        get() = mActivityDetailResponse

    override fun startRoute(url: String) {
        startFragment(url)
    }

    override fun getCoupons() {
        if (UserSessionManager.isLoggedIn()) {
            CouponGetDialog(context, mActivityId).show()
        } else {
            startFragment("/login/login")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty id rather than null.
        mActivityId = fragment?.arguments?.getString("activityId") ?: ""
        val subscription = whiteBoard?.getObservable("ActivityDetailsCommon")
                ?.subscribe {
                    // Values of any other type are ignored and the previous response is kept.
                    if (it is ActivityDetailRepsonse) {
                        this.mActivityDetailResponse = it
                        hostCellManager?.notifyCellChanged()
                    }
                }
        // The subscription is kept in the inherited mSubscriptionList rather than discarded.
        subscription?.let { mSubscriptionList.add(it) }
    }
}
