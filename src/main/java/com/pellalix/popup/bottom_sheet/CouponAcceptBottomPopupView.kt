/*
 * Shows a bottom sheet that loads the coupons available for an activity and item, lists them in
 * groups under title rows, and lets the user accept one. onCreate binds the layout, wires the
 * click handlers, then calls requestCouponList, which picks one of two repository calls by type
 * and turns the responses into rows for the shared adapter. Tapping a coupon's right area runs
 * acceptCoupon, which reloads the list through requestCouponList when the response carries a
 * success flag. All requests run in the view's own MainScope, which onDismiss cancels.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import app.api.CouponRepository
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.popup.progress.LoadingDialog
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.popup.R
import com.pellalix.popup.bottom_sheet.adapter.CouponAcceptAdapter
import com.pellalix.popup.bottom_sheet.adapter.CouponAcceptUIModel
import com.pellalix.popup.databinding.DialogCouponAcceptBinding
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.model.ActivityItemCouponResponse
import com.pellalix.viewmodel.business.model.SingleCouponResponse
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.gujun.android.span.span

/**
 * type picks the source: 0 reads both single and activity coupons for the item, and any other
 * value reads the shopping cart endpoint, which gives only single coupons.
 */
class CouponAcceptBottomPopupView(context: Context,
                                    val activityId: String,
                                    val itemId: String,
                                    val type:Int)
    : BottomPopupView(context), CoroutineScope by MainScope() {

    /**
     * Shared by onCreate, which attaches it and its click listener, and by requestCouponList,
     * which replaces its rows on every load.
     */
    private val couponAdapter = CouponAcceptAdapter()

    override fun getImplLayoutId(): Int = R.layout.dialog_coupon_accept

    /**
     * Caps the sheet at 85% of the screen height, so a 2000 px screen gives at most 1700 px.
     */
    override fun getMaxHeight(): Int {
        val screenHei = DensityUtil.getScreenHeight()
        return (screenHei * 0.85f).toInt()
    }

    override fun getPopupHeight(): Int = super.getPopupHeight()

    override fun onCreate() {
        super.onCreate()
        // The popup container holds the inflated dialog_coupon_accept layout as its first child,
        // so the binding is made on that view instead of inflating again.
        DialogCouponAcceptBinding.bind(bottomPopupContainer.getChildAt(0)).run {
            imgClose.setOnClickListener { dismiss() }
            rvList.run {
                layoutManager = LinearLayoutManager(context)
                // A transparent 10 dp divider works as spacing between rows, and showLastDivider
                // also adds it after the last row.
                addItemDecoration(HorizontalDividerItemDecoration.Builder(context).run {
                    color(Color.TRANSPARENT)
                    size(DensityUtil.dpToPx(10))
                    showLastDivider()
                    build()
                })
                adapter = couponAdapter
            }

            couponAdapter.run {
                // Child clicks are reported only for the view ids registered here, so the listener
                // below reacts to nothing else.
                addChildClickViewIds(R.id.view_right_bg, R.id.tv_brand)
                setOnItemChildClickListener { adapter, view, position ->
                    val item = (adapter as? CouponAcceptAdapter)?.data?.getOrNull(position)?.model
                    // Single-coupon rows react only to the accept area, while activity rows also
                    // open the brand list; title rows match no branch and do nothing.
                    when(adapter.getItemViewType(position)){
                        CouponAcceptUIModel.MULTI_ITEM_TYPE_ONLY_COUPON->{
                            if(item is SingleCouponResponse){
                                val id = view.id
                                when(id){
                                    R.id.view_right_bg->{
                                        acceptCoupon(item.couponId ?: "")
                                    }
                                    else->{}
                                }
                            }
                        }
                        CouponAcceptUIModel.MULTI_ITEM_TYPE_ACTIVITY_COUPON->{
                            if(item is ActivityItemCouponResponse){
                                val id = view.id
                                when(id){
                                    R.id.view_right_bg->{
                                        acceptCoupon(item.couponId ?: "")
                                    }
                                    R.id.tv_brand->{
                                        // Opens a cancelable dialog listing the coupon's brand
                                        // names, which is empty when brandNames is null.
                                        NormalDialog(this@CouponAcceptBottomPopupView.context).also { dialog->
                                            dialog.setTitle("适用品牌")
                                            dialog.setContent("${item.brandNames ?: ""}")
                                            dialog.setCancelable(true)
                                            dialog.setConfirmBtnText(span {
                                                span("我知道了") {
                                                    textColor = ColorUtil.getColor(R.color.colorC82519)
                                                }
                                            }.also { it.build() })
                                        }.showDialog()
                                    }
                                    else->{}
                                }
                            }
                        }
                    }

                }
            }

            tvConfirm.setOnClickListener { dismiss() }

            requestCouponList()
        }
    }
    
    private fun requestCouponList(){
        launch {
            val singleCoupons: List<SingleCouponResponse>
            val activityCoupons: List<ActivityItemCouponResponse>
            // Both branches assign both lists before use; a failed result shows its message and
            // returns, leaving the current rows unchanged.
            when(type){
                0->{
                    val result = CouponRepository.requestItemDiscountCoupon(activityId, itemId)
                    if(!result.isSuccess()){
                        ToastUtil.show(result.msg)
                        return@launch
                    }
                    singleCoupons = result.result?.singleCoupons ?: listOf()
                    activityCoupons = result.result?.activityCoupons ?: listOf()
                }
                else->{
                    val result = CouponRepository.requestShoppingCartItemDiscountCoupon(activityId, itemId)
                    if(!result.isSuccess()){
                        ToastUtil.show(result.msg)
                        return@launch
                    }
                    singleCoupons = result.result?.list ?: listOf()
                    activityCoupons = listOf()
                }
            }

            // When both lists are empty, earlier rows are cleared, as after the refresh that
            // follows accepting the last coupon.
            if(singleCoupons.isEmpty() && activityCoupons.isEmpty()){
                couponAdapter.setList(null)
                ToastUtil.show("没有可用的优惠券")
                return@launch
            }

            // Rows go in a fixed order: a title and then its coupons for single coupons, then the
            // same for activity coupons, and an empty group gets no title. For example, 2 single
            // and 1 activity coupon give 5 rows: title, 2 coupons, title, 1 coupon.
            val uiList = ArrayList<CouponAcceptUIModel>()

            if(singleCoupons.isNotEmpty()){
                //添加头部标题
                uiList.add(CouponAcceptUIModel().also { uiModel ->
                    uiModel.multiType = CouponAcceptUIModel.MULTI_ITEM_TYPE_COUPON_TITLE
                    uiModel.headText = "商品券"
                })
                singleCoupons.forEach{response->
                    uiList.add(CouponAcceptUIModel().also { uiModel ->
                        uiModel.multiType = CouponAcceptUIModel.MULTI_ITEM_TYPE_ONLY_COUPON
                        uiModel.singleCouponResponse = response
                    })
                }
            }

            if(activityCoupons.isNotEmpty()){
                //添加头部标题
                uiList.add(CouponAcceptUIModel().also { uiModel ->
                    uiModel.multiType = CouponAcceptUIModel.MULTI_ITEM_TYPE_COUPON_TITLE
                    uiModel.headText = "品牌优惠券"
                })
                activityCoupons.forEach{response->
                    uiList.add(CouponAcceptUIModel().also { uiModel ->
                        uiModel.multiType = CouponAcceptUIModel.MULTI_ITEM_TYPE_ACTIVITY_COUPON
                        uiModel.activityItemCouponResponse = response
                    })
                }
            }

            // setList replaces every row, so a reload after accepting drops coupons that are no
            // longer returned.
            couponAdapter.setList(uiList)
        }
    }

    private fun acceptCoupon(couponId:String){
        launch {
            // The loading dialog covers the request, and finally closes it even when receiveCoupon
            // throws; the exception then leaves the coroutine.
            val result = LoadingDialog(context).let { loading->
                loading.show()
                try {
                    UserCenterApi.receiveCoupon(couponId)
                } finally {
                    loading.dismiss()
                }
            }
            // Success needs both the call status and the flag inside its result; only then is the
            // list reloaded to show the new state. A failed call shows its own message, and a
            // passed call with a failing flag shows a generic failure toast.
            if(result.isSuccess()){
                if(isSuccessFlag(result.result?.result)){
                    ToastUtil.show("领取成功")
                    requestCouponList()
                }else {
                    ToastUtil.show("领取失败")
                }
            }else {
                ToastUtil.show(result.msg)
            }
        }
    }

    /**
     * Only the exact texts "1" or "true" count as success; null, empty or any other text, such as
     * "True" or "0", counts as failure.
     */
    private fun isSuccessFlag(success:String?):Boolean{
        return if(success.isNullOrEmpty())false
        else success == "1" || success == "true"
    }

    /**
     * Cancelling the scope stops pending load and accept coroutines together with the sheet.
     */
    override fun onDismiss() {
        super.onDismiss()
        cancel()
    }
}
