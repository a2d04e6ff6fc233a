/*
 * Shows a bottom sheet that lists one activity's coupons and lets the user claim them. show builds
 * the inner popup, whose onCreate wires the close controls, attaches the list adapter, paints the
 * rounded background and then loads the list in the popup's own main-thread coroutine scope.
 * Tapping a row's right-hand area sends a claim request; when it succeeds, the host's
 * SuccessCallback is told and the list reloads so each row shows its new status. Dismissing the
 * popup cancels that scope, and the dialog's dismiss listener forwards to the dismissCallBack
 * given at construction.
 */
package com.pellalix.popup.bottom_sheet

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.popup.R
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.CouponDetail

import app.api.CouponRepository
import app.popup.progress.LoadingDialog

import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.interfaces.SimpleCallback
import com.lxj.xpopup.util.XPopupUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Holds the host's callbacks; the popup and adapter are inner classes so they can reach
 * successCallback, dismissCallBack and isSuccessResult of this instance.
 */
class CouponGetDialog(
    private val context: Context,
    private val activityId: String,
    private val dismissCallBack: () -> Unit = {}
) {
    // Null until the first show, then replaced by each later call.
    private var popupView: BasePopupView? = null
    private var successCallback: SuccessCallback? = null
    fun getSuccessCallback(): SuccessCallback? {
        return successCallback
    }

    fun setSuccessCallback(successCallback: SuccessCallback?) {
        this.successCallback = successCallback
    }

    // Each call builds a new popup; the dismiss listener is attached to the popup's dialog once it
    // has been created, so dismissCallBack runs when that dialog closes.
    fun show() {
        popupView = BottomContentPopupView(context, activityId).also {
            it.popupInfo = PopupInfo().apply {
                xPopupCallback = object : SimpleCallback() {
                    override fun onCreated(popupView: BasePopupView?) {
                        super.onCreated(popupView)
                        popupView?.dialog?.setOnDismissListener {
                            getDismissCallBack().invoke()
                        }
                    }
                }
            }
        }
        this.popupView?.show()
    }

    fun getDismissCallBack(): () -> Unit {
        return dismissCallBack
    }

    interface CouponClickListener {
        fun onCouponClick(coupon: CouponDetail)
    }


    // MainScope runs every launch in this popup on the main thread and ties it to the popup's
    // lifetime.
    inner class BottomContentPopupView(context: Context, val activityId: String) :
        BottomPopupView(context), CoroutineScope by MainScope() {

        override fun getImplLayoutId(): Int {
            return R.layout.dialog_get_coupon_list
        }

        /**
         * Cancelling the scope after super.dismiss cancels any list load or claim still running
         * here; the scope cannot launch again afterwards, so a later show must build a new popup.
         */
        override fun dismiss() {
            super.dismiss()
            cancel()
        }

        override fun onCreate() {
            super.onCreate()
            bottomPopupContainer.run {
                findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
                findViewById<SuperButton>(R.id.btn_complete)
                    .setOnClickListener { dismiss() }
                findViewById<ConstraintLayout>(R.id.root_view).setOnClickListener { dismiss() }
                findViewById<Group>(R.id.group_unused).visibility = View.GONE
                // The adapter property is set in the constructor, before onCreate, so it is
                // non-null here even though it is declared further down.
                findViewById<RecyclerView>(R.id.recy_list).apply {
                    adapter = this@BottomContentPopupView.adapter
                }
            }

            updateBackground()

            // Runs last, so the list already has its adapter when results arrive.
            loadCouponList()
        }

        /**
         * Called once from onCreate and again after each confirmed claim; each call replaces all
         * rows with the server's current list.
         */
        private fun loadCouponList() {
            launch {
                val apiResult = CouponRepository.getActivityCouponList(activityId)
                if (apiResult.isSuccess) {
                    // A null or empty list clears the rows shown before, as after the reload that
                    // follows claiming the last coupon, and shows a toast.
                    if (apiResult.result?.couponList.isNullOrEmpty()) {
                        adapter.setList(null)
                        ToastUtil.show("没有可用的优惠券")
                    } else {
                        // The null-or-empty check above makes both values non-null here.
                        adapter.setList(apiResult.result!!.couponList!!)
                    }
                } else {
                    // On failure the earlier rows stay; the error is logged and the server's
                    // message is shown.
                    LogUtil.logThrowable(apiResult.error)
                    ToastUtil.show(apiResult.msg)
                }
            }
        }

        /**
         * Only the two top corners get popupInfo.borderRadius, which suits a sheet anchored to the
         * bottom edge.
         */
        fun updateBackground() {
            if (popupInfo.isDarkTheme) {
                popupImplView.background = XPopupUtils.createDrawable(
                    resources.getColor(R.color._xpopup_dark_color),
                    popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f
                )
            } else {
                popupImplView.background = XPopupUtils.createDrawable(
                    resources.getColor(R.color._xpopup_light_color),
                    popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f
                )
            }
        }

        private val adapter = CouponListAdapter2(object : CouponClickListener {
            override fun onCouponClick(coupon: CouponDetail) {
                launch {
                    // A new loading dialog is made for each click.
                    val loading = LoadingDialog(context)
                    loading.show()
                    // The finally closes the loading dialog even when the request throws or
                    // dismiss cancels the scope.
                    val apiResult = try {
                        // A missing couponId is sent as an empty string.
                        UserCenterApi.receiveCoupon(coupon.couponId ?: "")
                    } finally {
                        loading.dismiss()
                    }
                    // A claim counts only when the request succeeds and its result field is "1" or
                    // "true"; any other value, null included, shows the failure toast.
                    if (apiResult.isSuccess) {
                        if (isSuccessResult(apiResult.result?.result)) {
                            ToastUtil.show("领取成功")
                            getSuccessCallback()?.onSuccess()
                            // The reload refreshes statuses and remaining counts, and clears the
                            // list if nothing is left.
                            loadCouponList()
                        } else {
                            ToastUtil.show("领取失败")
                        }
                    } else {
                        LogUtil.logThrowable(apiResult.error)
                        ToastUtil.show(apiResult.msg)
                    }
                }
            }
        })
    }

    // Binds one CouponDetail per row; with a null listener, taps do nothing.
    inner class CouponListAdapter2(val listener: CouponClickListener?) :
        BaseQuickAdapter<CouponDetail, BaseViewHolder>(R.layout.item_coupon_get) {
        override fun convert(
            holder: BaseViewHolder,
            item: CouponDetail
        ) {
            // Each status branch sets the text, alpha, enabled state and visibility of every view
            // it touches, because recycled rows would otherwise keep the previous item's state.
            holder.itemView.run {
                if (item.leftTitle.isNullOrEmpty()) {
                    findViewById<SuperButton>(R.id.iv_coupon_type).visibility = View.GONE
                } else {
                    findViewById<SuperButton>(R.id.iv_coupon_type).visibility = View.VISIBLE
                    findViewById<SuperButton>(R.id.iv_coupon_type).text = item.leftTitle
                }
                findViewById<TextView>(R.id.iv_amount).text = item.amount ?: ""
                findViewById<TextView>(R.id.tv_condition).text = item.totalAmountRemark ?: ""
                // Start and end times go in as they are, so a null time prints as "null".
                findViewById<TextView>(R.id.tv_cycle).text =
                    "有效期 ${item.effectiveStartTime}-${item.effectiveEndTime}"

                // Missing or non-numeric counts become 0; with perLimitNum "5" and couponNum "2"
                // the label reads "(可领取3/5)". A negative remain is shown as 0.
                val total = (item.perLimitNum ?: "0").toIntOrNull() ?: 0
                val sendCount = (item.couponNum ?: "0").toIntOrNull() ?: 0
                val remain = total - sendCount

                when (item.status) {
                    // 3=可领取 2=领完 其他 已领取
                    "3" -> {
                        findViewById<TextView>(R.id.btn_get_coupon).setText("立即领取")
                        findViewById<TextView>(R.id.btn_get_coupon).alpha = 1.0f
                        // The other branches disable this view; a disabled view does not deliver
                        // clicks, so the listener set below fires only for claimable coupons.
                        findViewById<FrameLayout>(R.id.view_right_bg).isEnabled = true
                        findViewById<ImageView>(R.id.iv_no_remaining).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_coupon_amount).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btn_coupon_amount).text =
                            "(可领取${if (remain > 0) remain else 0}/${item.perLimitNum})"
                    }
                    "2" -> {
                        findViewById<TextView>(R.id.btn_get_coupon).setText("已领完")
                        findViewById<TextView>(R.id.btn_get_coupon).alpha = 0.3f
                        findViewById<FrameLayout>(R.id.view_right_bg).isEnabled = false
                        findViewById<TextView>(R.id.btn_coupon_amount).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_no_remaining).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_no_remaining)
                            .setImageResource(R.drawable.icon_lw)
                    }
                    else -> {
                        findViewById<TextView>(R.id.btn_get_coupon).setText("已领取")
                        findViewById<TextView>(R.id.btn_get_coupon).alpha = 0.3f
                        findViewById<FrameLayout>(R.id.view_right_bg).isEnabled = false
                        findViewById<TextView>(R.id.btn_coupon_amount).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_no_remaining).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_no_remaining)
                            .setImageResource(R.drawable.icon_lq)
                    }
                }

                // Reassigned on every bind so the listener gets the item now in this row, not the
                // one the view was first bound to.
                findViewById<FrameLayout>(R.id.view_right_bg).setOnClickListener {
                    listener?.onCouponClick(item)
                }
            }
        }
    }


    // Only the exact strings "1" and "true" count, so "TRUE" or " 1" return false.
    fun isSuccessResult(result: String?): Boolean {
        if (result.isNullOrEmpty()) {
            return false
        }
        return result == "1" || result == "true"
    }


    // 回调接口，当数据变化时通知宿主
    interface SuccessCallback {
        /**
         * Called after each claim the server confirms, before the list reloads.
         */
        fun onSuccess()
    }
}
