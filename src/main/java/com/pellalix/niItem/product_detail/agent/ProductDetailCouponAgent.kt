/*
 * Turns the product-detail model published on the whiteboard into coupon labels, and opens coupon
 * claiming from the cell. Each model that arrives rebuilds one shared list in place, and the cell
 * reads that list back through getCouponList. getCoupon, which the cell calls, opens the claim
 * dialog for a logged-in user with the ids taken from the fragment arguments, and routes to login
 * otherwise. If it runs before onCreate, both ids are still empty strings.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ext.startFragment
import app.productdetail.cell.CouponCell
import app.session.UserSessionManager
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.adapter.ItemCouponUIModel
import com.pellalix.popup.bottom_sheet.CouponAcceptDialog
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent

class ProductDetailCouponAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<CouponCell>(fragment, bridge, pageContainer), CouponCell.CouponListener {

    private var mActivityId = ""
    private var mItemId: String = ""

    override fun getCoupon() {
        if (UserSessionManager.isLoggedIn()) {
            val dialog = CouponAcceptDialog(context, mActivityId, mItemId)
            dialog.show()
        } else {
            startFragment("/login/login")
        }
    }

    /**
     * This is the same instance handed to the cell, so it is refilled in place rather than
     * replaced, and the cell sees each change after a notify.
     */
    private val mCouponList: MutableList<ItemCouponUIModel> = mutableListOf()
    override fun getCouponList() = mCouponList

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mActivityId = fragment?.arguments?.getString("activityId") ?: ""
        mItemId = fragment?.arguments?.getString("itemId") ?: ""
        whiteBoard?.getObservable("KEY_PRODUCT_DETAIL")?.let {
            mSubscriptionList.add(it.subscribe { v ->
                if (v is ProductDetailModel) {
                    // Cleared on every model, so a flash-sale model or one carrying a marketing
                    // tag leaves the list empty and the cell shows no coupons.
                    mCouponList.clear()
                    if (!v.isSelKill && v.marketingTag.isNullOrEmpty()) {
                        val arr = mutableListOf<ItemCouponUIModel>()
                        v.couponList?.forEach {v ->
                            // Type 1 shows the amount, type 2 shows the spend threshold and the discount
                            val type = (v.type?.toIntOrNull() ?: -1)
                            when (type) {
                                1 -> {
                                    // For example, amount 5 gives "5元", and a null amount gives
                                    // just "元".
                                    arr.add(ItemCouponUIModel("${v.amount ?: ""}元", 1))
                                }
                                2 -> {
                                    // For example, fullAmount 100 and amount 20 give "100减20".
                                    arr.add(ItemCouponUIModel("${v.fullAmount}减${v.amount}", 2))
                                }
                            }
                        }
                        mCouponList.addAll(arr)
                    }
                    // This runs even when the list stayed empty, so the cell redraws in its
                    // emptied state.
                    hostCellManager?.notifyCellChanged()
                }
            })
        }
    }

    override fun initCellInterface(): CouponCell {
        return CouponCell(context, this)
    }

}
