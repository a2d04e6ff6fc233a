/*
 * Renders each banner page as up to three burst-sale product cards, filling in price, commission,
 * stock and countdown state. onBindView takes the page's list and passes its first three entries
 * to bindItem, which fills one card or hides it when that slot has no entry. Taps on a card or its
 * button go through a dispatch method. Each dispatch method first records a tracking click with
 * the page id, product id and tab title, then hands the model to the BurstListener. The listener's
 * isRoleNameB result picks the button's label and icon, and which dispatch method the button
 * calls.
 */
package com.pellalix.niItem.home_index.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.image.load
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.delLine
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.setDrawableLeft
import app.util.countDown
import app.util.currentMillisGmt8
import app.util2.isAfterNow
import app.common.util.setVisible
import com.pellalix.niItem.home_index.cell.HomeBurstGoodsCell
import com.pellalix.nikit.view.TimeTickerView
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemHomeBurstBannerBinding
import com.pellalix.niitem.databinding.ItemHomeBurstBinding
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstGoodsModel
import com.obrerex.ubt.UbtManger
import com.evdalin.common.utils.getBurstCountDownStyle
import com.youth.banner.adapter.BannerAdapter
import me.gujun.android.span.span

/**
 * pageId goes with every tracking click. A null titleProvider sends an empty tab name. The base
 * adapter starts with null data, so pages arrive later through the banner's data calls.
 */
class ItemBurstGoodsBannerAdapter(
    private val pageId: String,
    private val listener: HomeBurstGoodsCell.BurstListener,
    private val titleProvider: TitleProvider?
) : BannerAdapter<List<HomeBurstGoodsModel>, ItemBurstGoodsBannerAdapter.BurstViewHolder>(null) {
    /**
     * Read when a tap happens, not when a card is bound, so the tracked tab name is the one
     * current at tap time.
     */
    interface TitleProvider {
        fun getTitle(): String
    }
    
    /**
     * The tracking click is recorded even when item is null. Only the listener call is skipped in
     * that case.
     */
    private fun dispatchItemDetails(item: HomeBurstGoodsModel?, productId: String?, title: String?) {
        UbtManger.trackClick(
            "3.44.18.0",
            pageId,
            hashMapOf(
                "product_id" to productId.orEmpty(),
                "tab_name" to title.orEmpty(),
            )
        )
        listener.startBurstDetails(item ?: return)
    }
    
    /**
     * Same flow as dispatchItemDetails but with its own event code and the share callback.
     */
    private fun dispatchShare(item: HomeBurstGoodsModel?, productId: String?, title: String?) {
        UbtManger.trackClick(
            "3.44.83.0",
            pageId,
            hashMapOf(
                "product_id" to productId.orEmpty(),
                "tab_name" to title.orEmpty(),
            )
        )
        listener.startBurstShare(item ?: return)
    }
    
    /**
     * Opens the same details as dispatchItemDetails but records a different event code, so opens
     * from the button are counted apart from taps on the card.
     */
    private fun dispatchBannerDetails(item: HomeBurstGoodsModel?, productId: String?, title: String?) {
        UbtManger.trackClick(
            "3.44.82.0",
            pageId,
            hashMapOf(
                "product_id" to productId.orEmpty(),
                "tab_name" to title.orEmpty(),
            )
        )
        listener.startBurstDetails(item ?: return)
    }
    
    class BurstViewHolder(val binding: ItemHomeBurstBannerBinding) : RecyclerView.ViewHolder(binding.root)
    
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BurstViewHolder {
        val binding = ItemHomeBurstBannerBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        return BurstViewHolder(binding)
    }
    
    override fun onBindView(
        holder: BurstViewHolder?,
        data: List<HomeBurstGoodsModel>?,
        position: Int,
        size: Int
    ) {
        // Only indexes 0 to 2 are shown, so any later entries in a page are dropped. A page with
        // fewer than three entries passes null for the missing slots, and those slots are hidden.
        holder?.binding?.apply {
            bindItem(item1, data?.getOrNull(0))
            bindItem(item2, data?.getOrNull(1))
            bindItem(item3, data?.getOrNull(2))
        }
    }
    
    private fun bindItem(
        binding: ItemHomeBurstBinding,
        item: HomeBurstGoodsModel?
    ) {
        // INVISIBLE rather than GONE keeps the empty slot's space, so the other cards stay in
        // place. A card hidden here becomes visible again at the end of the non-null branch when
        // it is rebound.
        if (item == null) binding.root.visibility = View.INVISIBLE else binding.apply {
            root.setOnClickListener {
                val productId = item.productId ?: ""
                val title = titleProvider?.getTitle() ?: ""
                dispatchItemDetails(item, productId, title)
            }
            
            // Strike-through with anti-aliasing
            tvOriginalPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            load {
                imageView = ivImage
                source = item.imageUrl
                borderRadius = DensityUtil.dpToPxF(5f)
                ossWidth = 300
            }
            
            if (listener.isRoleNameB()) {
                // A doubleCommission that does not parse counts as 0.0. For example, "1.5" makes
                // the first argument true, while "" or "abc" makes it false.
                val commissionValue = item.doubleCommission.toDoubleOrNull() ?: 0.0
                commissionView.showCommission(
                    commissionValue > 0.0,
                    item.commission,
                    item.doubleCommission
                )
            } else {
                commissionView.visibility = View.GONE
            }
            tvTitle.text = item.titleStringBuilder
            val subTitle = item.subTitle
            tvSubtitle.text = subTitle
            tvSubtitle.setVisible(subTitle.isNotEmpty())
            tvBuyNumber.text = "已抢${item.saleDes}件"
            
            val price = item.price
            // Builds a small bold "¥" at 10sp followed by the price in bold at 20sp. For price
            // "59", a small ¥ comes before a large 59.
            val priceSpan = span {
                span("¥") {
                    textSize = DensityUtil.spToPx(10)
                    textStyle = "bold"
                }
                span(price) {
                    textSize = DensityUtil.spToPx(20)
                    textStyle = "bold"
                }
            }
            priceSpan.build()
            tvCurrentPrice.text = priceSpan
            
            tvOriginalPrice.text = "¥${item.originPrice}"
            tvOriginalPrice.delLine()
            tvSale.text = "${item.discount}折"
            if (listener.isRoleNameB()) {
                tvBurstShare.text = "转发"
                tvBurstShare.setDrawableLeft(R.drawable.icon_zf_white)
            } else {
                tvBurstShare.text = "马上抢"
                tvBurstShare.setDrawableNull()
            }
            // The role is checked again at tap time. If it changes after binding, the action
            // follows the new role while the label stays as bound.
            tvBurstShare.setOnClickListener {
                if (listener.isRoleNameB()) {
                    val productId = item.productId ?: ""
                    val title = titleProvider?.getTitle() ?: ""
                    dispatchShare(item, productId, title)
                } else {
                    val productId = item.productId ?: ""
                    val title = titleProvider?.getTitle() ?: ""
                    dispatchBannerDetails(item, productId, title)
                }
            }
            // Both branches set the overlay, button colours and price colours, so a reused view
            // never keeps the previous item's stock styling.
            if (!item.hasStock) {
                flSellOut.visibility = View.VISIBLE
                tvBurstShare.shapeBuilder
                    ?.setSelectorDisableColor(ColorUtil.getColor(R.color.color999999))
                    ?.setSelectorNormalColor(ColorUtil.getColor(R.color.color999999))
                    ?.setSelectorPressedColor(ColorUtil.getColor(R.color.color999999))
                    ?.into(tvBurstShare)

                tvSoldOutPrice.setTextColor(ColorUtil.getColor(R.color.color999999))
                tvCurrentPrice.setTextColor(ColorUtil.getColor(R.color.color999999))
            } else {
                flSellOut.visibility = View.GONE
                tvBurstShare.shapeBuilder
                    ?.setSelectorDisableColor(ColorUtil.getColor(R.color.colorCCCCCC))
                    ?.setSelectorNormalColor(ColorUtil.getColor(R.color.colorFF0F27))
                    ?.setSelectorPressedColor(ColorUtil.getColor(R.color.colorDDDDDD))
                    ?.into(tvBurstShare)
                tvCurrentPrice.setTextColor(ColorUtil.getColor(R.color.colorFF0F27))
                tvSoldOutPrice.setTextColor(ColorUtil.getColor(R.color.colorFF0F27))
            }
            // target is an absolute time in GMT+8 milliseconds. countdown is in seconds, so
            // countdown 90 puts target 90,000 ms from now. With countdown 0 or below, the else
            // branch runs.
            val target = currentMillisGmt8() + item.countdown * 1000
            if ((target / 1000).isAfterNow() && item.countdown > 0) {
                // During a countdown, the sold count, original price and discount are hidden, and
                // the timer takes their place.
                tvBuyNumber.visibility = View.GONE
                tvOriginalPrice.visibility = View.GONE
                tvSale.visibility = View.GONE
                tvCountDown.visibility = View.VISIBLE
                // The duration is measured again from the current time, so it is slightly less
                // than countdown * 1000.
                tvCountDown.tick(
                    target - currentMillisGmt8(),
                    object : TimeTickerView.TickListener {
                        override fun onTick(millisUntilFinished: Long) {
                            // Each tick works out the remaining time from target and ignores
                            // millisUntilFinished, so the text follows the clock even if ticks are
                            // late.
                            val date = countDown(target / 1000, 0)
                            tvCountDown.text = getBurstCountDownStyle(date)
                        }
                        
                        override fun onFinish() {
                            // Only the listener is removed here. The views stay as they are until
                            // the card is bound again.
                            tvCountDown.removeTickerListener()
                        }
                    }
                )
            } else {
                tvOriginalPrice.visibility = View.VISIBLE
                tvSale.visibility = View.VISIBLE
                tvBuyNumber.visibility = View.VISIBLE
                // Clears any ticker left from the item this view showed before, so a reused card
                // does not keep counting down.
                tvCountDown.removeTickerListener()
                tvCountDown.visibility = View.GONE
            }
            // Shows the slot again in case an earlier bind with no item had hidden it.
            root.visibility = View.VISIBLE
        }

    }
}
