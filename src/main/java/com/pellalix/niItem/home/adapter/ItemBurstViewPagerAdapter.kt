/*
 * Drives an endlessly scrolling pager of hot products, where each page is a list showing up to
 * three products in item1–item3. getItemCount reports Integer.MAX_VALUE whenever data is
 * non-empty, and getItemViewType, onBindViewHolder and getItem wrap the huge position back onto
 * real pages with a modulo. bindItem fills one product slot and calls back into
 * BurstTypeCell.Callback for the role check and for opening details. Because views are recycled,
 * each branch in bindItem sets visibility, text, colours and click listeners explicitly.
 */
package com.pellalix.niItem.home.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import app.common.base.ext.load
import app.common.base.ext.setVisible
import app.text.span.TagSpanHelper
import app.tools.misc.time.isSameDay
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niItem.home.cell.BurstTypeCell
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemBurstBinding
import com.pellalix.niitem.databinding.ItemBurstViewPagerBinding
import com.pellalix.viewmodel.business.model.HotProductListModel

class ItemBurstViewPagerAdapter(
    private val listener: BurstTypeCell.Callback,
) : BaseQuickAdapter<List<HotProductListModel>, ItemBurstViewPagerAdapter.ViewHolder>(
    R.layout.item_burst_view_pager
) {
    /**
     * Wraps by header count plus data size; e.g. 1 header and 3 pages give size 4, so position 10
     * maps to 2. When size is 0 it divides by 1, which keeps the modulo from throwing.
     */
    override fun getItemViewType(position: Int): Int {
        val size = headerLayoutCount + data.size
        return super.getItemViewType(
            position % if (size > 0) size else 1 // 防止size为0时，接口执行抛出异常
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Wraps by data.size only; getItemCount is 0 for empty data, so this is not reached with a
        // zero divisor.
        super.onBindViewHolder(holder, position % data.size)
    }

    /**
     * Reports an effectively endless count so the pager can scroll forever, or 0 when there are no
     * pages. Real pages are reached only through the modulo in getItem and onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return if (data.isEmpty()) 0 else Integer.MAX_VALUE
    }

    /**
     * Same wrap as onBindViewHolder: with 3 pages, position 7 returns data[1].
     */
    override fun getItem(position: Int): List<HotProductListModel> {
        val positionInner = position % data.size
        return data[positionInner]
    }

    /**
     * A page with fewer than three products leaves the unused slots invisible through bindItem's
     * null branch.
     */
    override fun convert(holder: ViewHolder, item: List<HotProductListModel>) {
        holder.binding.apply {
            val data = item.getOrNull(0)
            bindItem(this.item1, data)

            val data2 = item.getOrNull(1)
            bindItem(this.item2, data2)

            val data3 = item.getOrNull(2)
            bindItem(this.item3, data3)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemBurstViewPagerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    /**
     * A null product hides the slot and returns early; a later bind with a real product shows it
     * again at the end of this method.
     */
    fun bindItem(binding: ItemBurstBinding, data: HotProductListModel?) {
        if (data == null) {
            binding.root.isInvisible = true
            return
        }
        // The whole card opens details even when the product is sold out; only the button's
        // listener is cleared in that case.
        binding.root.setOnClickListener {
            listener.startBurstDetails(data)
        }
        binding.apply {
            // Assigning the flags replaces any others on the paint, leaving only strike-through
            // and anti-aliasing.
            tvOriginalPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            ivImage.load(
                url = data.imageUrl,
                radius = DensityUtil.dpToPx(4f),
                fadeDuration = 300
            )

            if (listener.isRoleNameB()) {
                // A missing or non-numeric value falls back to 0, which takes the single branch
                // below.
                val isDouble = data.isDouble()?.toIntOrNull() ?: 0
                if (1 == isDouble) {  // 双号
                    tvCommission.isVisible = false
                    // For example, commissionPrice 5 and doubleCommissionAmount 2 show "佣 ¥ 5+2".
                    tvCommissionDouble.text = "佣 ¥ ${data.commissionPrice}+${data.doubleCommissionAmount}"
                    flDoubleCommission.isVisible = true
                    ivDoubleCommissionTag.isVisible = true
                } else {  // 单号
                    tvCommission.text = "佣金 ¥ ${data.commissionPrice}"
                    tvCommission.isVisible = true
                    flDoubleCommission.isVisible = false
                    ivDoubleCommissionTag.isVisible = false
                }
            } else {
                tvCommission.isVisible = false
                flDoubleCommission.isVisible = false
                ivDoubleCommissionTag.isVisible = false
            }

            // The prefix is non-empty only when isSameDay is true for activityStartTime; the
            // marketing tag is padded with spaces and is omitted when null or empty.
            val isNew = data.activityStartTime.isSameDay()
            val newStr = if (isNew) "newTag  " else ""

            val marketingStr =  if (data.marketingTag.isNullOrEmpty()) "" else " ${data.marketingTag} "

            TagSpanHelper.setTagText(context, tvTitle, newStr, marketingStr, data.name)

            val subtitleStr = data.subtitle ?: ""
            tvSubtitle.text = subtitleStr
            tvSubtitle.setVisible(subtitleStr.isNotEmpty())

            // Null fields leave only the fixed text, so a null price shows just "¥".
            tvBuyNumber.text = "已抢${data.saleNum ?: ""}件"
            tvCurrentPrice.text = "¥${data.price ?: ""}"
            tvOriginalPrice.text = "¥${data.markedPrice ?: ""}"
            tvSale.text = "${data.discount ?: ""}折"

            if (listener.isRoleNameB()) {
                tvBurstDetals.text = "转发赚钱"
            } else {
                tvBurstDetals.text = "马上抢"
            }
            // Restores a slot that an earlier bind with a null product made invisible.
            root.isVisible = true
            // Sold out when saleStatus is "1". Button and price are drawn in colorCCCCCC, and the
            // button's tap listener is cleared in this branch.
            if ("1" == data.saleStatus) { //已抢空
                flSellOut.isVisible = true
                tvBurstDetals.setOnClickListener(null)
                tvBurstDetals.isClickable = false
                tvBurstDetals.shapeBuilder?.setSelectorNormalColor(ColorUtil.getColor(R.color.colorCCCCCC))?.setSelectorDisableColor(
                    ColorUtil.getColor(R.color.colorCCCCCC)
                )?.setSelectorPressedColor(ColorUtil.getColor(R.color.colorCCCCCC))?.into(
                    tvBurstDetals
                )
                tvCurrentPriceSymbol.setTextColor(ColorUtil.getColor(R.color.colorCCCCCC))
                tvCurrentPrice.setTextColor(ColorUtil.getColor(R.color.colorCCCCCC))
            } else {
                flSellOut.isVisible = false
                tvBurstDetals.shapeBuilder?.setSelectorNormalColor(ColorUtil.getColor(R.color.colorC82519))?.setSelectorDisableColor(
                    ColorUtil.getColor(R.color.colorC82519)
                )?.setSelectorPressedColor(ColorUtil.getColor(R.color.colorDDDDDD))?.into(
                    tvBurstDetals
                )
                // The listener is attached again here because the sold-out branch clears it, and a
                // recycled button may come from a sold-out product.
                tvBurstDetals.setOnClickListener {
                    listener.startBurstDetails(data)
                }
                tvCurrentPriceSymbol.setTextColor(ColorUtil.getColor(R.color.colorC82519))
                tvCurrentPrice.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            }
        }
    }

    class ViewHolder(val binding: ItemBurstViewPagerBinding) :
        BaseViewHolder(binding.root)
}
