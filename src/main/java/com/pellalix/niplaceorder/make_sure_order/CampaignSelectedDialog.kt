/*
 * Shows a bottom sheet of full-sale campaigns fetched from FullSaleApi and lets the user pick one.
 * The chosen id lives in selectedCampaignId on the outer dialog. The inner BottomContentPopupView
 * fills that id in after the fetch, and its CampaignAdapter reads it to paint rows and writes it
 * on taps. The popup wires its buttons in onCreate, fetches in onShow on its own MainScope, and
 * cancels that scope in dismiss. The listener hears of the choice only when the complete button is
 * pressed and the id differs from firstInstanceId.
 */
package com.pellalix.niplaceorder.make_sure_order

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.DialogCouponSelectBinding
import com.pellalix.niplaceorder.databinding.ItemCampaignSelectBinding
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.FullSaleCampaign
import app.common.util.isTrueString
import app.placeorder.colors.DensityUtil
import app.api.FullSaleApi
import com.allen.library.shape.ShapeBuilder
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 优惠活动列表
 */
class CampaignSelectedDialog(private val context: Context, val firstInstanceId: String, val listener: OnCampaignSelectListener?) {
    // 满减活动弹窗
    private var popupView: BasePopupView? = null

    /**
     * An empty value means no campaign was given; onShow then replaces it with one picked from the
     * fetched list.
     */
    private var selectedCampaignId = firstInstanceId

    fun show() {
        val popupView = BottomContentPopupView(context)
        popupView.popupInfo = PopupInfo()
        this.popupView = popupView
        popupView.show()
    }

    /**
     * MainScope gives each popup its own main-thread scope, so the fetch result can update the
     * adapter directly.
     */
    private inner class BottomContentPopupView(context: Context) : BottomPopupView(context), CoroutineScope by MainScope() {

        private val adapter = CampaignAdapter()


        override fun getImplLayoutId() = R.layout.dialog_coupon_select

        override fun dismiss() {
            super.dismiss()
            // Cancelling the MainScope here stops the fetch launched in w(), so a late response is
            // never applied after dismiss() has run.
            cancel()
        }

        override fun onCreate() {
            super.onCreate()
            // The base class has already inflated getImplLayoutId into popupImplView, so the
            // binding attaches to that existing view.
            val binding = DialogCouponSelectBinding.bind(popupImplView)

            binding.tvTitle.text = "全场满减"
            binding.ivClose.setOnClickListener {
                dismiss()
            }
            // Dismisses, then reports only a changed id. When firstInstanceId was empty and onShow
            // auto-picked an id, that id differs and is reported even without a tap.
            binding.btnComplete.setOnClickListener {
                dismiss()
                if (selectedCampaignId != firstInstanceId) {
                    listener?.onCampaignSelected(selectedCampaignId)
                }
            }
            binding.tvUnusedCoupon.text = "可与品牌优惠券叠加使用"
            binding.ivUnusedCoupon.visibility = View.GONE
            binding.recyList.adapter = adapter
            binding.recyList.isNestedScrollingEnabled = false

            updateBackground()
        }


        override fun onShow() {
            super.onShow()

            // The request ends if dismiss cancels the scope first. On failure the error is logged,
            // a toast shows the message and the list stays empty.
            launch {
                val rps = FullSaleApi.fetchFullSaleList()
                if (rps.isSuccess) {
                    val result = rps.result

                    val list = result?.list ?: emptyList()

                    // 未指定时取接口标记为选中的活动
                    if (selectedCampaignId.isEmpty()) {
                        // Example: for [A with isSelect not true, B with isSelect true], B's
                        // campaignRuleId is taken. If no item is flagged, A's is taken. A null
                        // campaignRuleId, or an empty list, leaves an empty string.
                        val selectedItem = list.firstOrNull { it.isSelect.isTrueString() }
                        if (selectedItem == null) {
                            // 没有，选第一个
                            selectedCampaignId = list.firstOrNull()?.campaignRuleId ?: ""
                        } else {
                            selectedCampaignId = selectedItem.campaignRuleId ?: ""
                        }
                    }

                    // The id is settled before setList so the first bind already highlights the
                    // chosen row.
                    adapter.setList(list)

                } else {
                    LogUtil.logThrowable(rps.error)
                    ToastUtil.show(rps.msg)
                }
            }

        }


        /**
         * 修改背景颜色
         */
        fun updateBackground() {
            if (popupInfo.isDarkTheme) {
                getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_dark_color), popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
            } else {
                getPopupImplView().background = XPopupUtils.createDrawable(resources.getColor(R.color._xpopup_light_color), popupInfo.borderRadius, popupInfo.borderRadius, 0f, 0f)
            }
        }


        private inner class CampaignAdapter : BaseQuickAdapter<FullSaleCampaign, BaseViewHolder>(R.layout.item_campaign_select) {
            private var selectedShape: ShapeBuilder? = null
            private var unselectedShape: ShapeBuilder? = null

            /**
             * Both shapes are built once on first use and shared by every row: 10dp-corner
             * rectangles 74dp high, grey when unselected and a 45-degree pink-to-red gradient when
             * selected.
             */
            fun getUnselectedShape(): ShapeBuilder {
                if (unselectedShape == null) {

                    unselectedShape = ShapeBuilder().apply {
                        setShapeType(GradientDrawable.RECTANGLE)
                        setCornersRadius(DensityUtil.dpToPx(10).toFloat())
                        setSolidColor(Color.parseColor("#F5F5F5"))
                        setSizeHeight(DensityUtil.dpToPx(74))
                    }
                }
                return unselectedShape!!
            }

            fun getSelectedShape(): ShapeBuilder {
                if (selectedShape == null) {
                    selectedShape = ShapeBuilder()
                        .apply {
                            setShapeType(GradientDrawable.RECTANGLE)
                            setCornersRadius(DensityUtil.dpToPx(10).toFloat())
                            setSizeHeight(DensityUtil.dpToPx(74))
                            setGradientStartColor(Color.parseColor("#FF37B9"))
                            setGradientEndColor(Color.parseColor("#FF4234"))
                            setGradientAngle(45)
                        }
                }
                return selectedShape!!
            }


            override fun convert(holder: BaseViewHolder, item: FullSaleCampaign) {
                val binding = ItemCampaignSelectBinding.bind(holder.itemView)

                // Example: with name null or empty, fullAmount 100 and discountAmount 20, the
                // title reads 全场满100减20; a non-empty name is used as is.
                val ruleName = if (item.name.isNullOrEmpty()) "满${item.fullAmount}减${item.discountAmount}" else item.name!!

                binding.tvTitle.text = "全场$ruleName"
                binding.tvTime.text = "活动时间:${item.startTime}-${item.endTime}"

                // Each branch sets the icon, both text colours and the background, since a
                // recycled holder may still carry the other state.
                if (selectedCampaignId != item.campaignRuleId) {
                    binding.ivSelect.setImageResource(R.drawable.icon_qrdd_wgx)
                    binding.tvTitle.setTextColor(context.resources.getColor(R.color.color333333))
                    binding.tvTime.setTextColor(context.resources.getColor(R.color.color666666))
                    getUnselectedShape().into(binding.root)
                } else {
                    binding.ivSelect.setImageResource(R.drawable.icon_qrdd_gx)
                    binding.tvTitle.setTextColor(context.resources.getColor(R.color.white))
                    binding.tvTime.setTextColor(context.resources.getColor(R.color.white))
                    getSelectedShape().into(binding.root)
                }

                // Tapping the selected row does nothing. Otherwise the id is stored (null as an
                // empty string) and notifyDataSetChanged rebinds all rows so the old one loses its
                // highlight. The listener is not called here; it waits for the complete button.
                binding.root.setOnClickListener {
                    if (selectedCampaignId != item.campaignRuleId) {
                        selectedCampaignId = item.campaignRuleId ?: ""
                        notifyDataSetChanged()
                    }
                }
            }
        }
    }


    /**
     * 选择满减活动的回调
     */
    interface OnCampaignSelectListener {
        /**
         * @param campaignId 用户选中的活动id
         */
        fun onCampaignSelected(campaignId: String)
    }
}
