/*
 * Takes a result delivered as Any and acts only when it is a ConfirmGoodsInfoResponse; any other
 * value is ignored. It copies the response into the fragment's fields (address, area text, user
 * info, campaign), then sets delivery state and the pay button and calls refreshView. After that
 * it fills the isHaitao name row and finally passes the collected group lists and default coupon
 * selections to setGoodsData. The fragment's fields are set before refreshView and setGoodsData
 * run, so both see the new values.
 */
package com.pellalix.niplaceorder.make_sure_order

import android.view.View
import app.common.util.isTrueString
import app.common.util.setVisible
import app.session.UserSessionManager
import com.pellalix.viewmodel.business.model.ConfirmGoodsGroup
import com.pellalix.viewmodel.business.model.ConfirmGoodsInfoResponse
import com.pellalix.viewmodel.business.model.SelectedCoupon
import me.gujun.android.span.span

class OnActivityCreatedCallback(private val fragment: MakeSureOrderFragment) : (Any) -> Unit {

    override fun invoke(it: Any) {
        if (it is ConfirmGoodsInfoResponse) {
            fragment.confirmGoodsInfoResponse = it
            fragment.isHaitao = it.isHaitao.isTrueString()
            fragment.selectedAddress = it.addressList?.firstOrNull()
            // With no first address the area is an empty string; otherwise the province, city and
            // district names are joined with no separator.
            if (fragment.selectedAddress == null) {
                fragment.addressArea = ""
            } else {
                fragment.addressArea = "${fragment.selectedAddress!!.provName}${fragment.selectedAddress!!.cityName}${fragment.selectedAddress!!.districtName}"
            }
            fragment.haitaoUserInfo = it.userInfo
            // A campaign is kept only when its campaignId is non-empty; a null campaign or a null
            // or empty id both clear the fragment's campaign.
            if (it.campaign == null) {
                fragment.campaign = null
            } else if (it.campaign!!.campaignId.isNullOrEmpty()) {
                fragment.campaign = null
            } else {
                fragment.campaign = it.campaign
            }

            // Goods that offer group coupons start with their first coupon selected
            val selectedCoupons = ArrayList<SelectedCoupon>()
            // A good whose couponGroupId is null is keyed by an empty string in its
            // SelectedCoupon.
            if (!it.goodList.isNullOrEmpty()) {
                selectedCoupons.addAll(
                    it.goodList!!
                        .filter { good -> !good.groupCoupon.isNullOrEmpty() }
                        .map { good -> SelectedCoupon(good.couponGroupId ?: "", good.groupCoupon!!.first()) }
                )
            }

            // The pay button is enabled only when the delivery status is a true string; otherwise
            // the desc text, or an empty string if it is null, is shown in its place.
            if (it.isSupportDelivery?.status.isTrueString()) {
                fragment.binding.tvNoSupportDeliver.visibility = View.GONE
                fragment.binding.layoutBottom.btPay.isEnabled = true
            } else {
                fragment.binding.tvNoSupportDeliver.visibility = View.VISIBLE
                fragment.binding.tvNoSupportDeliver.text = it.isSupportDelivery?.desc ?: ""
                fragment.binding.layoutBottom.btPay.isEnabled = false
            }
            // This runs after every fragment field above has been assigned, so the refresh reads
            // the values from this response.
            fragment.refreshView()

            if (it.isHaitao.isTrueString()) {
                fragment.binding.dividerHaiTao.setVisible(true)
                fragment.binding.viewHaiTao.root.setVisible(true)
                fragment.binding.viewHaiTao.apply {
                    // The real name is shown only when userInfo is present and isValid; otherwise
                    // the row shows only its label as a built span.
                    if (it.userInfo != null && it.userInfo!!.isValid()) {
                        tvHtName.text = "\u6d77\u6dd8\u5b9e\u540d\u8ba4\u8bc1\uff1a " + it.userInfo!!.realname
                    } else {
                        val text = span {
                            span("\u6d77\u6dd8\u5b9e\u540d\u8ba4\u8bc1\uff1a ")
                        }
                        text.build()
                        tvHtName.text = text
                    }
                }
            } else {
                fragment.binding.dividerHaiTao.visibility = View.GONE
                fragment.binding.viewHaiTao.root.visibility = View.GONE
            }

            val groups = ArrayList<ConfirmGoodsGroup>()
            // When the session disables group lists, setGoodsData still runs, with an empty group
            // list and the coupons chosen above.
            if (UserSessionManager.isGroupListEnabled()) {
                it.goodList?.forEach { good ->
                    good.groupList?.let { groupList -> groups.addAll(groupList) }
                }
            }
            fragment.setGoodsData(groups, selectedCoupons)
        }
    }
}
