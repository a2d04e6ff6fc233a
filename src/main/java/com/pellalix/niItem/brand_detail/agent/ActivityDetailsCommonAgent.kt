/*
 * Loads an activity's details when the page is created or refreshed, and publishes each successful
 * response to the whiteboard under three keys. The first success clears any error view, sets the
 * title and may offer a coupon dialog; failures before that show a retryable error view, and later
 * failures only show a toast. The dialog calls back into this agent to open the coupon list or
 * claim every listed coupon at once. mAddOnce makes that first-success setup run once, so later
 * refreshes only republish data.
 */
package com.pellalix.niItem.brand_detail.agent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.pellalix.viewmodel.business.model.CouponDetail
import com.pellalix.viewmodel.room.LocalRepository
import com.evdalin.common.shield.agent.CommonLightAgent
import com.evdalin.common.view.StateView
import app.ext.startFragment
import app.api.ActivityApi
import app.api.CouponRepository
import app.session.UserSessionManager
import brand.activity.coupon.ActivityCouponDialog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

class ActivityDetailsCommonAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : CommonLightAgent(fragment, bridge, pageContainer), ActivityCouponDialog.CouponActionListener {

    var stateView: StateView? = null

    private var mActivityId = ""

    /**
     * Set by loadOnce on the first successful load and never reset, so the title setup and the
     * coupon dialog happen at most once per agent.
     */
    private val mAddOnce = AtomicBoolean(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableRefresh = true
        enableLoadMore = true
        // Starts the first load at once; the same method is also the retry action of the error
        // view.
        onRefreshListener()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            val bundle : Bundle? = fragment?.arguments
            // Missing arguments fall back to "0"; the id is kept for the coupon request in
            // loadOnce.
            mActivityId = bundle?.getString("activityId") ?: "0"
            val itemId = bundle?.getString("itemId") ?: "0"

            val result = ActivityApi.fetchActivityDetail(mActivityId)
            if (result.isSuccess) {
                // Each refresh overwrites all three keys with the same response, so readers of any
                // of them see the latest data.
                whiteBoard?.apply {
                    putParcelable("ActivityDetailsTop", result.result)
                    putParcelable(KEY_ACTIVITY_DETAILS_COMMON, result.result)
                    putParcelable("KEY_PRODUCT_DETAIL", result.result)
                }
                loadOnce(result.result)
            } else {
                // Only show the error page while nothing has been loaded yet
                if (!mAddOnce.get() && stateView == null) {
                    // A network-unavailable failure gets the network-error view and any other
                    // failure the generic one; both retry through onRefreshListener.
                    stateView = if (result.isNetworkUnavailable()) {
                        StateView.createNetworkErrorView(context, View.OnClickListener {
                            onRefreshListener()
                        })
                    } else {
                        StateView.createErrorView(context, View.OnClickListener {
                            onRefreshListener()
                        })
                    }
                    getRefreshViewContainer()?.let {
                        stateView?.attachTo(it)
                    }
                    stateView?.postDelayed({
                        containerFragment?.setWhiteTitle("")
                        containerFragment?.setLightStatusBar()
                    }, 300)
                } else {
                    ToastUtil.show(result.msg)
                }
            }
        }
    }

    override fun startMoreCoupon() {
        startFragment("/usercenter/coupon")
    }

    override fun acceptAll(couponList: List<CouponDetail>) {
        // Joins the ids with a trailing comma, e.g. ids a and b give "a,b,"; a null id adds an
        // empty entry.
        val sb = StringBuilder("")
        couponList.forEach {
            sb.append(it.couponId?:"")
            sb.append(",")
        }
        launch {
            // Drop the trailing comma
            val result = UserCenterApi.receiveCoupons(sb.toString().substring(0, sb.toString().length - 1))
            if (result.isSuccess) {
                ToastUtil.show("领取成功")
            } else {
                ToastUtil.show(result.msg)
            }
        }
    }

    /**
     * Stops early if already loaded, if the user is logged out, if LocalRepository says the dialog
     * is not due, if the coupon fetch fails or if the list is empty.
     */
    suspend fun loadOnce(data: ActivityDetailRepsonse?) {

        if (mAddOnce.get()) {
            return
        }
        mAddOnce.set(true)

        stateView?.remove()
        stateView = null

        containerFragment?.setTransparentTitle(data?.brandName ?: "")

        if (!UserSessionManager.isLoggedIn()) {
            return
        }

        if (!LocalRepository.shouldShowActivityDetailsCouponDialog())
            return

        val resultCoupon = CouponRepository.fetchActivityCouponList(mActivityId)
        val couponList = if (resultCoupon.isSuccess) (resultCoupon.result?.couponList
            ?: listOf()) else return

        if (couponList.isEmpty()) return

        // The show time is recorded only once a non-empty list is about to be shown.
        LocalRepository.updateShowActivityDetailsCouponDialogTime()

        ActivityCouponDialog(context, couponList, this).show()
    }

    companion object {
        /**
         * Whiteboard key under which the activity detail response is published.
         */
        const val KEY_ACTIVITY_DETAILS_COMMON = "ActivityDetailsCommon"
    }
}
