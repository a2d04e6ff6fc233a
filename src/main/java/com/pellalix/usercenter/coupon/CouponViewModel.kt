/*
 * Loads the coupon list for one type and status, fetching product coupons first and then brand
 * coupons, and flattens them into a single list with a header row before each non-empty section.
 * The result goes out through coupons, followed by a refresh-status signal, optionally wrapped in
 * a loading dialog.
 */
package com.pellalix.usercenter.coupon

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.MyCouponModel
import com.evdalin.common.base.BaseViewModel
import kotlinx.coroutines.launch

class CouponViewModel : BaseViewModel() {

    private val mCouponList by lazy { MutableLiveData<List<MyCouponModel>>() }

    val coupons: LiveData<List<MyCouponModel>>
        get() = mCouponList

    /**
     * 加载优惠券
     */
    fun doRequestCouponListRefresh(
        context: Context,
        needLoading: Boolean,
        type: Int,
        status: Int
    ) {

        // Example: type 0, status 1 gives [header 商品券, product coupons tagged multiType 2, header
        // 品牌优惠券, brand coupons tagged multiType 1], each with multiStatus 1; a failed or empty
        // section is left out together with its header.
        viewModelScope.launch {
            val finalList = ArrayList<MyCouponModel>()
            if (needLoading) showLoading(context)

            //全部或商品券
            if ((type == 0) || (type == 2)) {
                val rsp = UserCenterApi.instance.getProductCoupons(status)
                if (rsp.isSuccess) {
                    val couponList = rsp.result?.couponList ?: emptyList()
                    if (couponList.isNotEmpty()) {
                        // A header row has multiType 0 and carries the section label in multiHead.
                        finalList.add(MyCouponModel(multiType = 0, multiHead = "商品券"))
                        couponList.forEach {
                            // The response objects are tagged in place, which separates them from
                            // header rows (multiType 0).
                            it.multiType = 2
                            it.multiStatus = status
                        }
                        finalList.addAll(couponList)
                    }
                }

            }
            //全部或品牌优惠券
            if ((type == 0) || (type == 1)) {
                val rsp = UserCenterApi.instance.getBrandCoupons(status)
                if (rsp.isSuccess) {
                    val couponList = rsp.result?.couponList ?: emptyList()
                    if (couponList.isNotEmpty()) {
                        finalList.add(MyCouponModel(multiType = 0, multiHead = "品牌优惠券"))
                        couponList.forEach {
                            it.multiType = 1
                            it.multiStatus = status
                        }
                        finalList.addAll(couponList)
                    }
                }
            }
            // Dismissed only when shown above, so pull-to-refresh calls never touch the dialog.
            if (needLoading) dismissLoading()
            // Posted even when empty so coupons from the previous selection are cleared.
            mCouponList.postValue(finalList)//发送优惠券列表数据
            // Sent as true whether or not either request succeeded, which lets the fragment stop
            // its refresh header.
            postRefreshStatus(true)//发送刷新状态

        }

    }


}
