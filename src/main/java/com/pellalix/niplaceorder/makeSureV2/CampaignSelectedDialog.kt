/*
 * Shows a bottom sheet listing full-sale campaigns, lets the user highlight one and reports the
 * chosen rule id to a listener. `showPopup` builds the inner popup view. Its `onCreate` wires the
 * layout, buttons and adapter. Each `onShow` fetches the campaign list in a main-thread coroutine
 * and passes it to the adapter. `selectedRuleId` is the single piece of shared state: it is seeded
 * from the constructor, may be defaulted after loading, is changed by row clicks and is compared
 * with `firstInstanceId` on confirm.
 */
package com.pellalix.niplaceorder.makeSureV2

import android.content.Context
import android.graphics.Color
import android.view.View
import app.api.FullSaleApi
import app.common.util.isTrueString
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupType
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.DialogCouponSelectBinding
import com.pellalix.niplaceorder.databinding.ItemCampaignSelectBinding
import com.lxj.xpopup.core.BottomPopupView
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.FullSaleCampaign
import com.allen.library.shape.ShapeBuilder
import com.lxj.xpopup.core.PopupInfo
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CampaignSelectedDialog(
    private val context: Context,
    val firstInstanceId: String,
    val listener: CampaignSelectListener?
) {
    private var popupView: BasePopupView? = null
    /**
     * Holds the currently highlighted campaign rule id, where an empty string means nothing is
     * selected yet; the row styling and the confirm check both read it.
     */
    private var selectedRuleId = ""
    fun showPopup() {
        popupView = BottomContentPopupView(context)
            .also {
                it.popupInfo = PopupInfo().apply {
                    val type = PopupType.Bottom
                }
            }
        popupView?.show()
    }

    init {
        // Seeds the selection with the caller's id, so a row matching it shows as selected, and
        // confirm can tell whether the user changed anything.
        selectedRuleId = firstInstanceId
    }

    inner class BottomContentPopupView(context: Context) : BottomPopupView(context),
        CoroutineScope by MainScope() {
        private val adapter = CouponCampaignAdapter()

        override fun getImplLayoutId(): Int {
            return R.layout.dialog_coupon_select
        }

        inner class CouponCampaignAdapter :
            BaseQuickAdapter<FullSaleCampaign, BaseViewHolder>(
                R.layout.item_campaign_select
            ) {
            /**
             * Built on first read and then reused for every unselected row, instead of creating a
             * new shape per bind.
             */
            private var unselectedStyle: ShapeBuilder? = null
                get() {
                    if (field == null) {
                        field = ShapeBuilder().apply {
                            setShapeType(0)
                            setCornersRadius(
                                DensityUtil.dpToPx(10).toFloat()
                            )
                            setSolidColor(Color.parseColor("#F5F5F5"))
                            setSizeHeight(DensityUtil.dpToPx(74))
                        }
                    }
                    return field
                }
            /**
             * Built lazily in the same way as the unselected style, but fills the row with a 45°
             * gradient so the chosen campaign stands out.
             */
            private var selectedStyle: ShapeBuilder? = null
                get() {
                    if (field == null) {
                        field = ShapeBuilder().apply {
                            setShapeType(0)
                            setCornersRadius(
                                DensityUtil.dpToPx(10).toFloat()
                            )
                            setSizeHeight(DensityUtil.dpToPx(74))
                            setGradientStartColor(Color.parseColor("#FF37B9"))
                            setGradientEndColor(Color.parseColor("#FF4234"))
                            setGradientAngle(45)
                        }
                    }
                    return field
                }

            override fun convert(holder: BaseViewHolder, item: FullSaleCampaign) {
                val binding = ItemCampaignSelectBinding.bind(holder.itemView)
                // Uses the campaign name when present; otherwise it builds one from the amounts,
                // for example fullAmount 100 and discountAmount 20 give "全场满100减20".
                binding.tvTitle.text = "全场${if (item.name.isNullOrEmpty()) {
                    "满" + item.fullAmount + "减" + item.discountAmount
                } else {
                    item.name!!
                }}"
                binding.tvTime.text = "活动时间:${item.startTime}-${item.endTime}"
                // The style is picked by comparing each row's rule id with the shared selection,
                // so only matching rows are highlighted.
                if (selectedRuleId != item.campaignRuleId) {
                    binding.ivSelected.setImageResource(R.drawable.icon_qrdd_wgx)
                    binding.tvTitle.setTextColor(context.resources.getColor(R.color.color333333))
                    binding.tvTime.setTextColor(context.resources.getColor(R.color.color666666))
                    unselectedStyle?.into(binding.root)
                } else {
                    binding.ivSelected.setImageResource(R.drawable.icon_qrdd_gx)
                    binding.tvTitle.setTextColor(context.resources.getColor(R.color.white))
                    binding.tvTime.setTextColor(context.resources.getColor(R.color.white))
                    selectedStyle?.into(binding.root)
                }
                binding.root.setOnClickListener {
                    if (selectedRuleId != item.campaignRuleId) {
                        // A null rule id is stored as an empty string; `notifyDataSetChanged`
                        // rebinds all rows so the previously highlighted row loses its style.
                        selectedRuleId = item.campaignRuleId ?: ""
                        notifyDataSetChanged()
                    }
                }


            }

        }

        /**
         * Cancelling the scope stops an unfinished fetch, so it cannot update the adapter after
         * the sheet has closed.
         */
        override fun dismiss() {
            super.dismiss()
            cancel()
        }

        /**
         * Rounds only the top two corners, using the popup's border radius, and picks the dark or
         * light colour from the theme flag.
         */
        fun updateBackground() {
            if (popupInfo.isDarkTheme) {
                popupImplView.background = XPopupUtils.createDrawable(
                    resources.getColor(R.color._xpopup_dark_color),
                    popupInfo.borderRadius, popupInfo.borderRadius, 0F, 0F
                )
            } else {
                popupImplView.background = XPopupUtils.createDrawable(
                    resources.getColor(R.color._xpopup_light_color),
                    popupInfo.borderRadius, popupInfo.borderRadius, 0F, 0F
                )
            }
        }


        override fun onCreate() {
            super.onCreate()
            val binding = DialogCouponSelectBinding.bind(popupImplView)
            binding.tvTitle.text="全场满减"
            binding.btnClose.setOnClickListener {
                dismiss()
            }
            // The listener fires only when the selection differs from the initial id: opened with
            // "A" and confirmed on "B", it calls `onSelected("B")`; switching back to "A" gives no
            // callback. If no id was passed in and a default was chosen after loading, confirming
            // reports that default.
            binding.btnConfirm.setOnClickListener {
                dismiss()
                if(selectedRuleId!=firstInstanceId){
                    listener?.onSelected(selectedRuleId)
                }
            }
            binding.tvUnusedCoupon.text = "可与品牌优惠券叠加使用"
            binding.ivUnusedCoupon.visibility=View.GONE
            binding.recyList.adapter = adapter
            binding.recyList.isNestedScrollingEnabled = false
            updateBackground()
        }

        /**
         * The list is reloaded on every show, and each successful load replaces the adapter's
         * data.
         */
        override fun onShow() {
            super.onShow()
            //网络加载
            launch {
                FullSaleApi.fetchFullSaleList().run {
                    if (isSuccess) {
                        val list = result?.list ?: emptyList<FullSaleCampaign>()
                        // A default is picked only when no id was supplied. It is the first
                        // campaign flagged by `isTrueString`, otherwise the first campaign,
                        // otherwise an empty string when the list is empty.
                        if (selectedRuleId.isEmpty()) {
                            val selected = list.firstOrNull { it.isSelect.isTrueString() }
                            selectedRuleId = if (selected == null) {
                                list.firstOrNull()?.campaignRuleId ?: ""
                            } else {
                                selected.campaignRuleId ?: ""
                            }
                        }
                        adapter.setList(list)
                    } else {
                        // On failure the error is logged and its message is shown as a toast; the
                        // adapter keeps whatever list it already had.
                        LogUtil.logThrowable(error)
                        ToastUtil.show(msg)
                    }
                }
            }
        }

    }

    /**
     * 选择回调
     */
    interface CampaignSelectListener {
        /**
         * Receives the rule id confirmed by the user, called only when it differs from the id the
         * dialog opened with.
         */
        fun onSelected(ruleId: String)
    }
}
