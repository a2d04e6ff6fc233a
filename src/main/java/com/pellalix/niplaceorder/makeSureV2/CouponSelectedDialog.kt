/*
 * Shows a bottom-sheet list of group coupons and reports which one the user picks. show() builds
 * the inner popup view, whose onCreate wires the close, complete and background taps and whose
 * onShow hands couponList to the row adapter. The outer fields selectedInstanceId and
 * selectedCoupon are shared state: the adapter reads them to draw each row's tick and writes them
 * when a row is tapped or bound. Pressing complete calls the listener only when a coupon is held
 * and its id differs from the one the dialog opened with.
 */
package com.pellalix.niplaceorder.makeSureV2

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.pellalix.niplaceorder.R
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.viewmodel.business.model.GroupCoupon
import app.common.util.setVisible
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.util.XPopupUtils

/**
 * @func 选择优惠券
 */
class CouponSelectedDialog(
    private val context: Context,
    firstInstanceId: String,//初始值
    private val couponList: List<GroupCoupon>,//优惠券列表
    private val listener: CouponSelectListener?//优惠券选中监听
) {
    /**
     * Not reassigned in the shown code; the complete button compares against it so that
     * re-confirming the starting coupon reports nothing.
     */
    private var initialInstanceId = firstInstanceId//初始值
    /**
     * An empty string stands for "no coupon selected"; no row id other than an empty one can match
     * it.
     */
    private var selectedInstanceId = firstInstanceId//选中的优惠券instanceId
    /**
     * Starts null and is filled only when a row whose id matches selectedInstanceId is bound, or
     * when a row is tapped, so it stays null until the adapter has drawn or handled such a row.
     */
    private var selectedCoupon: GroupCoupon? = null//选中的优惠券数据
    private var popupView: BasePopupView? = null//dialog

    fun show() {
        val view = BottomContentPopupView(context)
        // updatePopupBackground reads popupInfo.isDarkTheme and borderRadius during onCreate, so
        // popupInfo is set before show().
        view.popupInfo = PopupInfo()
        popupView = view
        popupView?.show()
    }

    inner class BottomContentPopupView(context: Context) : BottomPopupView(context) {

        override fun getImplLayoutId(): Int {
            return R.layout.dialog_coupon_select
        }

        private val adapter = CouponAdapter()

        override fun onCreate() {
            super.onCreate()
            bottomPopupContainer.findViewById<TextView>(R.id.tv_unused_coupon).setVisible(false)
            bottomPopupContainer.findViewById<ImageView>(R.id.iv_unused_coupon).setVisible(false)
            bottomPopupContainer.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }
            bottomPopupContainer.findViewById<SuperButton>(R.id.btn_complete).setOnClickListener {
                // Example: opened with id "A", the user taps row "B", so "B" differs from "A" and
                // the listener receives B. Tapping back to "A" sends nothing. The popup is
                // dismissed in both cases.
                if (selectedCoupon != null && selectedCoupon!!.couponInstanceId != initialInstanceId) {
                    listener?.onCouponSelected(selectedCoupon!!)
                }
                dismiss()
            }
            bottomPopupContainer.findViewById<LinearLayout>(R.id.root_view).setOnClickListener {
                dismiss()
            }
            refreshUnusedIcon()
            bottomPopupContainer.findViewById<ImageView>(R.id.iv_unused_coupon).setOnClickListener {
                // The guard skips a redraw when nothing is selected. Clearing the id unticks every
                // row that has a non-empty id.
                if (selectedInstanceId.isNotEmpty()) {
                    selectedInstanceId = ""
                    adapter.notifyDataSetChanged()
                }
            }
            bottomPopupContainer.findViewById<RecyclerView>(R.id.recy_list).adapter = adapter
            bottomPopupContainer.findViewById<RecyclerView>(R.id.recy_list).isNestedScrollingEnabled = false
            updatePopupBackground()
        }

        fun refreshUnusedIcon() {
            bottomPopupContainer.findViewById<ImageView>(R.id.iv_unused_coupon)
                .setImageResource(if (selectedInstanceId.isEmpty()) R.drawable.select_sel else R.drawable.select_nor)
        }

        override fun onShow() {
            super.onShow()
            // The list is handed to the adapter here, so rows are bound only once the popup is
            // showing.
            adapter.setList(couponList)
        }

        fun updatePopupBackground() {
            // Only the colour depends on popupInfo.isDarkTheme; both branches pass the same corner
            // arguments.
            if (popupInfo.isDarkTheme) {
                popupImplView.background = XPopupUtils.createDrawable(
                    getResources().getColor(R.color._xpopup_dark_color),
                    popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f
                )
            } else {
                popupImplView.background = XPopupUtils.createDrawable(
                    getResources().getColor(R.color._xpopup_light_color),
                    popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f
                )
            }
        }


        inner class CouponAdapter :
            BaseQuickAdapter<GroupCoupon, BaseViewHolder>(R.layout.item_coupon_select) {
            /**
             * Binding both reads and writes the outer selection state.
             */
            override fun convert(holder: BaseViewHolder, item: GroupCoupon) {
                holder.itemView.apply {
                    if (item.topTitle.isNullOrEmpty()) {
                        findViewById<SuperButton>(R.id.iv_coupon_type).visibility = View.GONE
                    } else {
                        findViewById<SuperButton>(R.id.iv_coupon_type).visibility = View.VISIBLE
                        findViewById<SuperButton>(R.id.iv_coupon_type).text = item.topTitle
                    }
                    // A null amount is shown as empty text rather than the word null.
                    findViewById<TextView>(R.id.iv_amount).text = "${item.amount ?: ""}"
                    findViewById<TextView>(R.id.tv_condition).text =
                        "满${item.totalAmount ?: ""}可用"
                    findViewById<TextView>(R.id.tv_brand).setVisible(false)
                    findViewById<TextView>(R.id.tv_cycle).text =
                        "有效期 ${item.effectiveStartTime}-${item.effectiveEndTime}"
                    findViewById<ImageView>(R.id.iv_select).setImageResource(
                        if (selectedInstanceId == item.couponInstanceId) R.drawable.select_sel
                        else R.drawable.select_nor
                    )
                    // Here binding recovers the full coupon for the starting id. Example: opened
                    // with "A", binding row A sets selectedCoupon to A, so pressing complete
                    // without tapping finds an id equal to initialInstanceId and reports nothing.
                    if (selectedInstanceId == item.couponInstanceId) {
                        selectedCoupon = item
                    }
                    findViewById<FrameLayout>(R.id.view_right_bg).setOnClickListener {
                        //选中的和其它的不一样才赋值刷新
                        if (selectedInstanceId != item.couponInstanceId) {
                            // A null id is stored as "", the same value that means no selection.
                            selectedInstanceId = item.couponInstanceId ?: ""
                            selectedCoupon = item
                            // A full refresh is needed so that the previously ticked row is
                            // redrawn unticked.
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

            }
        }
    }

    fun getCouponList(): List<GroupCoupon> {
        return couponList
    }

    fun getListener(): CouponSelectListener? {
        return listener
    }

    /**
     * Called from the complete button with the chosen coupon, and only when that choice differs
     * from the starting id.
     */
    interface CouponSelectListener {
        fun onCouponSelected(coupon: GroupCoupon)
    }

}
