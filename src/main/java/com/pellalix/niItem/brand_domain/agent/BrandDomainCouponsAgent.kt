/*
 * Lists the brand venue's coupons and claims all of them in one request for a logged-in user. Each
 * "ActivityList" whiteboard event replaces the coupon list and asks the host to redraw. The cell
 * reads couponList and theme through the listener interface and calls onReceiveOnClick when its
 * claim button is tapped. Subscriptions are kept in mSubscriptionList.
 */
package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.BrandVenueActivityListModel
import com.pellalix.viewmodel.business.model.BrandVenueCoupon
import com.pellalix.viewmodel.business.model.HttpResult
import brand.domain.cell.BrandDomainCouponsCell
import brand.venue.theme.BrandVenueRedTheme
import brand.venue.theme.CouponButtonTheme
import app.session.UserSessionManager
import app.ext.startFragment
import kotlinx.coroutines.launch

class BrandDomainCouponsAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : BrandDomainBaseAgent<BrandDomainCouponsCell>(
    fragment, bridge, pageContainer
), BrandDomainCouponsCell.CouponsCellListener {
    /**
     * couponList hands out this same instance, so the cell sees new contents after
     * notifyCellChanged without being given a new list.
     */
    private val mBrandVenueCouponList: MutableList<BrandVenueCoupon> = ArrayList<BrandVenueCoupon>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        whiteBoard?.getObservable("ActivityList")?.subscribe({ obj: Any ->
            if (obj is BrandVenueActivityListModel) {
                mBrandVenueCouponList.clear()
                // A model with null coupons empties the list instead of keeping the previous
                // coupons.
                mBrandVenueCouponList.addAll(obj.coupons ?: emptyList())
                hostCellManager?.notifyCellChanged()
            }
        })?.let { mSubscriptionList.add(it) }
    }

    override val couponList: List<BrandVenueCoupon>
        get() = mBrandVenueCouponList
    override val theme: CouponButtonTheme
        get() = mTheme ?: BrandVenueRedTheme()

    override fun onReceiveOnClick() {

        // A logged-out tap only opens the login page and claims nothing, so the user has to tap
        // again after logging in.
        if (!UserSessionManager.isLoggedIn()) {
            this.startFragment("/login/login")
            return
        }
        launch {
            val couponList = couponList
            // An empty list shows a toast and sends no request.
            if (couponList.isEmpty()) {
                ToastUtil.instance.show("暂无优惠券")
                return@launch
            }
            // comma-separated coupon ids
            val couponIdStringBuilder = StringBuilder("")
            // Ids are joined with commas and no trailing comma, so "a","b","c" becomes "a,b,c". A
            // null id adds nothing, which gives "a,,c".
            couponList.forEachIndexed { index, item ->
                couponIdStringBuilder.append(item.couponId ?: "")
                if (index != couponList.size - 1) {
                    couponIdStringBuilder.append(",")
                }
            }
            // The coroutine waits here for the request. On failure, the toast shows the message
            // returned in the result.
            val responseResult: HttpResult<*> = subscribeLoading { UserCenterApi.receiveCoupons(couponIdStringBuilder.toString()) }
            if (responseResult.isSuccess) {
                ToastUtil.instance.show("领取成功")
            } else {
                ToastUtil.instance.show(responseResult.msg)
            }

        }

    }

    override fun initCellInterface(): BrandDomainCouponsCell = BrandDomainCouponsCell(context, this)

    override fun sharePromotion() {
        // Agents observing the ACTION_SHARE_LINK whiteboard key react to this write.
        whiteBoard?.putString("ACTION_SHARE_LINK", "")
    }
}
