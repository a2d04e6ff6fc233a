/*
 * Binds each Sku of a brand's goods into a cart row with selection, quantity, swipe-to-delete,
 * coupon and service-tag views, and passes every user action to the GoodsItemInf given at
 * construction. convert reads the shared goods field for its start time. When a row's select icon
 * is tapped, it recomputes goods.isSelected from its skuList before calling the callback.
 * canLeftSwipe is shared by all rows, and setCanLeftSwipe closes any open swipe menu and rebinds
 * every row. The select icon's look and enabled state always go through updateSelectIcon.
 */
package com.pellalix.niplaceorder.cart.adapter

import android.view.View
import app.common.util.clearRequest
import app.common.util.load
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.ScBrandGoodsItemCellBinding
import com.pellalix.popup.bottom_sheet.CouponAcceptDialog
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.Goods
import com.pellalix.viewmodel.business.model.Sku
import me.gujun.android.span.span

class SCBrandGoodsAdapter(private val goodsItemInf: GoodsItemInf) : BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.sc_brand_goods_item_cell, null) {
    interface GoodsItemInf {
        fun onGoodsSelectClick(position: Int, sku: Sku)
        fun onGoodsItemClick(position: Int, sku: Sku)
        fun onPlusClick(position: Int, sku: Sku)
        fun onLessClick(position: Int, sku: Sku)
        fun isManageStatus(): Boolean
        fun onDeleteClick(position: Int, sku: Sku, goods: Goods?)
    }

    /**
     * Owning Goods for these rows: its startTime gates selection, and its isSelected is kept in
     * step with its skuList on each select tap.
     */
    var goods: Goods? = null
    private var canLeftSwipe: Boolean = true

    /**
     * Cancels the row image's pending load so it cannot land on a view that has been recycled for
     * another Sku.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val binding = ScBrandGoodsItemCellBinding.bind(holder.itemView)
        binding.ivGoods.clearRequest()
    }
    /**
     * Closing the cached open swipe menu first and then rebinding all rows lets every visible row
     * pick up the new swipe flag.
     */
    fun setCanLeftSwipe(canLeftSwipe: Boolean){
        this.canLeftSwipe = canLeftSwipe
        EasySwipeMenuLayout.getViewCache()?.resetStatus()
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Sku) {
        val binding = ScBrandGoodsItemCellBinding.bind(holder.itemView)
        // Position is captured at bind time and reused by every click listener below.
        val position: Int = holder.layoutPosition
        binding.root.setCanLeftSwipe(canLeftSwipe)
        // startTime is compared in epoch seconds, so a null goods or startTime gives 0 and counts
        // as already started.
        val startTime = goods?.startTime?.toLong() ?: 0
        val startsIn = startTime > System.currentTimeMillis()/1000
        // The icon is disabled only when the goods has not started yet and the callback reports
        // manage status.
        updateSelectIcon(binding, item.isSelected, !(startsIn && goodsItemInf.isManageStatus()))
        binding.ivSelect.setOnClickListener {
            item.isSelected = !item.isSelected

            updateSelectIcon(binding, item.isSelected, true)
            binding.ivSelect.setImageResource(if (item.isSelected) R.drawable.icon_select_sel else R.drawable.icon_select_nor)

            // Selecting one Sku marks goods selected only if all its skus are now selected, and a
            // null skuList yields false. Deselecting always clears goods.isSelected.
            if(item.isSelected){//if true need check goods inner selected sku
                goods?.apply {
                    val allSelected = skuList?.all { it.isSelected } ?: false//skus中是否都选中
                    this.isSelected = allSelected
                    LogUtil.instance.logMessage("good selc " + this.isSelected)
                }
            }else{
                goods?.apply {
                    this.isSelected = false
                }
            }
            goodsItemInf.onGoodsSelectClick(position, item)
        }
        binding.ivGoods.load(item.imageThumUrl, radius = DensityUtil.dpToPxF(7.5f))
        binding.ivGoods.setOnClickListener {
            goodsItemInf.onGoodsItemClick(position, item)
        }
        binding.tvBrandName.text = item.name ?: ""
        binding.tvSku.text = item.productAttrValues ?: ""
        binding.tvPrice.text = span {
            span("¥") {
                textSize = DensityUtil.spToPx(13)
            }
            span(item.price ?: "") {
                textSize = DensityUtil.spToPx(19)
            }
        }.apply { build() }
        // A non-numeric or null buyNum becomes 0 here and gets the black icon.
        val buyNumInt = item.buyNum?.toIntOrNull() ?: 0
        if (buyNumInt == 1) {
            binding.ivLess.setImageResource(R.drawable.jian)
        } else {
            binding.ivLess.setImageResource(R.drawable.icon_jian_black)
        }
        binding.ivLess.setOnClickListener {
            goodsItemInf.onLessClick(position, item)
        }
        binding.tvNum.text = item.buyNum ?: "1"
        binding.ivPlus.setOnClickListener {
            goodsItemInf.onPlusClick(position, item)
        }
        // The elvis binds before the comparison, so "3" enables the minus button while null or "1"
        // disables it. A non-numeric value throws from toInt and also disables it.
        binding.ivLess.isEnabled = try {
            item.buyNum?.toInt() ?: 1 > 1
        } catch (e: Exception) {
            false
        }
        binding.tvDelete.setOnClickListener {
            goodsItemInf.onDeleteClick(position, item, goods)
        }
        // The coupon row appears only when singleCoupon is set, and a null singleCouponPrice shows
        // just the prefix.
        if (item.singleCoupon == null) {
            binding.llItemDiscountCoupon.visibility = View.GONE
        } else {
            binding.tvAfterCouponPrice.text = "券后价 ¥" + (item.singleCouponPrice ?: "")
            binding.tvItemDiscountCoupon.text = "商品券 >"
            binding.tvItemDiscountCoupon.setOnClickListener {
                CouponAcceptDialog(context, item.activityId
                        ?: "", item.productId ?: "", 1).show()
            }
            binding.llItemDiscountCoupon.visibility = View.VISIBLE
        }
        // The service tag is shown only for a non-empty freightInsurance, which makes the !! below
        // non-null.
        if (item.freightInsurance.isNullOrEmpty()) {
            binding.stvTag.visibility = View.GONE
        } else {
            binding.stvTag.visibility = View.VISIBLE
            binding.stvTag.setServiceTag(item.freightInsurance!!)
        }
    }

    /**
     * A disabled icon shows the same image whether or not the Sku is selected.
     */
    fun updateSelectIcon(
        binding: ScBrandGoodsItemCellBinding,
        isSelected: Boolean,
        enabled: Boolean
    ) {

        binding.ivSelect.isEnabled = enabled
        if (!enabled) {
            binding.ivSelect.setImageResource(R.drawable.icon_select_nor_pre)
        } else {
            if (isSelected) {
                binding.ivSelect.setImageResource(R.drawable.icon_select_sel)
            } else {
                binding.ivSelect.setImageResource(R.drawable.icon_select_nor)
            }
        }
    }
}
