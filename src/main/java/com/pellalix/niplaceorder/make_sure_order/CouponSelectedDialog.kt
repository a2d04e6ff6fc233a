/*
 * Shows a bottom sheet over a coupon list supplied by the caller and lets the user pick one coupon
 * or choose none. The chosen coupon's couponInstanceId lives in selectedCouponId, where an empty
 * string means no coupon. The adapter reads that id to mark rows, and the not-use icon reflects
 * whether it is empty. Each change is reported to the listener at once, with the coupon or with
 * null for none, so the close and complete buttons only dismiss.
 */
package com.pellalix.niplaceorder.make_sure_order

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
 * 优惠券列表弹窗
 */
class CouponSelectedDialog(private val context: Context, firstInstanceId: String, val couponList: List<GroupCoupon>, val listener: OnCouponSelectListener?) {
    // 优惠券弹窗
    private var popupView: BasePopupView? = null

    // 初始如果传的是空的优惠券id，就指定为不使用优惠券
    private var selectedCouponId = firstInstanceId

    fun show() {
        val popupView = BottomContentPopupView(context)
        popupView.popupInfo = PopupInfo()

        this.popupView = popupView
        popupView.show()

    }

    private inner class BottomContentPopupView(context: Context) : BottomPopupView(context) {

        private val adapter = CouponAdapter()


        override fun getImplLayoutId() = R.layout.dialog_coupon_select

        /**
         * Views are looked up by id in bottomPopupContainer instead of through a binding; close,
         * complete and root_view each just dismiss.
         */
        override fun onCreate() {
            super.onCreate()
            val contentView = bottomPopupContainer

            contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dismiss()
            }

            contentView.findViewById<SuperButton>(R.id.btn_complete).setOnClickListener {
                dismiss()
            }


            contentView.findViewById<LinearLayout>(R.id.root_view).setOnClickListener {
                dismiss()
            }

            updateUnusedCouponIcon()

            // Choosing no coupon acts only while a coupon is held. It clears the id, rebinds the
            // rows so none stays marked, flips this icon to selected and reports null. Tapping
            // again while the id is empty does nothing.
            contentView.findViewById<ImageView>(R.id.iv_unused_coupon).setOnClickListener {

                // 不使用优惠券
                if (selectedCouponId.isNotEmpty()) {
                    selectedCouponId = ""
                    adapter.notifyDataSetChanged()

                    updateUnusedCouponIcon()

                    listener?.onCouponSelected(null)
                }
            }

            contentView.findViewById<RecyclerView>(R.id.recy_list).adapter = adapter
            contentView.findViewById<RecyclerView>(R.id.recy_list).isNestedScrollingEnabled = false

            updateBackground()
        }

        override fun onShow() {
            super.onShow()

            // The rows come from the constructor's couponList on each onShow; nothing is fetched.
            adapter.setList(couponList)
        }

        /**
         * 修改是否使用优惠券的icon
         */
        fun updateUnusedCouponIcon() {
            // Shows the selected image when no coupon id is held and the unselected one otherwise;
            // it is called after each change to selectedCouponId.
            bottomPopupContainer.findViewById<ImageView>(R.id.iv_unused_coupon).setImageResource(if (selectedCouponId.isEmpty()) R.drawable.select_sel else R.drawable.select_nor)
        }


        /**
         * 修改背景颜色
         */
        fun updateBackground() {
            if (popupInfo.isDarkTheme) {
                popupImplView.background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_dark_color), popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
            } else {
                popupImplView.background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_light_color), popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
            }
        }


        private inner class CouponAdapter : BaseQuickAdapter<GroupCoupon, BaseViewHolder>(R.layout.item_coupon_select) {

            override fun convert(holder: BaseViewHolder, item: GroupCoupon) {

                // 标签 类型
                if (item.topTitle.isNullOrEmpty()) {
                    holder.itemView.findViewById<SuperButton>(R.id.iv_coupon_type).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<SuperButton>(R.id.iv_coupon_type).visibility = View.VISIBLE
                    holder.itemView.findViewById<SuperButton>(R.id.iv_coupon_type).text = item.topTitle
                }
                // 金额(面额)
                holder.itemView.findViewById<TextView>(R.id.iv_amount).text = item.amount ?: ""
                // 可用条件
                holder.itemView.findViewById<TextView>(R.id.tv_condition).text = "满${item.totalAmount ?: ""}可用"
                // 品牌
                holder.itemView.findViewById<TextView>(R.id.tv_brand).setVisible(false)
                // 有效期
                holder.itemView.findViewById<TextView>(R.id.tv_cycle).text = "有效期 ${item.effectiveStartTime}-${item.effectiveEndTime}"


                holder.itemView.findViewById<ImageView>(R.id.iv_select).setImageResource(if (selectedCouponId == item.couponInstanceId) R.drawable.select_sel else R.drawable.select_nor)

                // Only the right-hand area takes taps. Picking an unselected coupon stores its id
                // (null as an empty string), rebinds all rows, reports the coupon and updates the
                // not-use icon. Tapping the current coupon does nothing, so a chosen coupon can be
                // cleared only through the not-use icon.
                holder.itemView.findViewById<FrameLayout>(R.id.view_right_bg).setOnClickListener {

                    if (selectedCouponId != item.couponInstanceId) {
                        selectedCouponId = item.couponInstanceId ?: ""
                        notifyDataSetChanged()

                        listener?.onCouponSelected(item)

                        // 修改不使用优惠券的图标
                        updateUnusedCouponIcon()
                    }
                }
            }
        }
    }


    /**
     * 选择优惠券的回调
     */
    interface OnCouponSelectListener {
        /**
         * @param coupon 用户选中的优惠券，如果 [GroupCoupon] 为null，代表不使用优惠券
         */
        fun onCouponSelected(coupon: GroupCoupon?)
    }
}
