/*
 * Binds each Sku of one goods entry into a cart row with a select icon, thumbnail, name,
 * attributes, price, estimated final price, quantity stepper and swipe-to-delete. The adapter only
 * draws rows: it asks the GoodsActionListener for selection and manage-mode state and forwards
 * every tap to it with the row position and sku. The goods and goodsGroup fields are shared by all
 * rows, so they should be set before rows bind. goods decides whether rows are selectable, and
 * both fields are handed over on delete.
 */
package com.pellalix.niplaceorder.cartNew.adapter

import app.common.util.clearRequest
import app.common.util.load
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.ScBrandGoodsItemCellNewBinding
import com.pellalix.viewmodel.business.model.Goods
import com.pellalix.viewmodel.business.model.GoodsGroup
import com.pellalix.viewmodel.business.model.Sku
import me.gujun.android.span.span

class SCBrandGoodsAdapter(goodsItemInf: GoodsActionListener) :
    BaseQuickAdapter<Sku, BaseViewHolder>(R.layout.sc_brand_goods_item_cell_new) {

    private val itemListener: GoodsActionListener = goodsItemInf
    /**
     * Read by convert for every row, so changing it only takes effect through setCanLeftSwipe,
     * which rebinds all rows.
     */
    private var canLeftSwipe: Boolean = true
    var goods: Goods? = null
    var goodsGroup: GoodsGroup? = null

    interface GoodsActionListener {
        fun isSkuSelected(cartId: String): Boolean
        fun isManageStatus(): Boolean
        fun onGoodsItemClick(position: Int, sku: Sku)
        fun onGoodsSelectClick(position: Int, sku: Sku)
        fun onLessClick(position: Int, sku: Sku)
        fun onPlusClick(position: Int, sku: Sku)
        fun onDeleteClick(position: Int, sku: Sku, goods: Goods?, goodsGroup: GoodsGroup?)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        ScBrandGoodsItemCellNewBinding.bind(holder.itemView).run {
            ivGoods.clearRequest()
        }
    }

    fun setCanLeftSwipe(canLeftSwipe: Boolean) {
        this.canLeftSwipe = canLeftSwipe
        // Resets the cached swipe menu view, if there is one, then rebinds every row so each
        // applies the new flag.
        EasySwipeMenuLayout.getViewCache()?.resetStatus()
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Sku) {
        val binding = ScBrandGoodsItemCellNewBinding.bind(holder.itemView)
        // Click handlers use this position as captured at bind time, not the position at click
        // time.
        val position = holder.layoutPosition

        // 设置是否允许左滑的属性
        binding.root.setCanLeftSwipe(canLeftSwipe)

        // preEndTime is compared in seconds, and a missing or non-numeric value counts as 0, so
        // the goods is enabled. For example, preEndTime 200 with now at 150 gives false.
        val goodsEnable =
            (goods?.preEndTime?.toLongOrNull() ?: 0L) <= System.currentTimeMillis() / 1000
        // 设置是否可选择
        updateSelectIcon(
            binding,
            itemListener.isSkuSelected(item.cartId.orEmpty()),
            goodsEnable || !itemListener.isManageStatus()
        )
        // 点击事件逻辑处理
        binding.ivSelect.setOnClickListener { itemListener.onGoodsSelectClick(position, item) }

        // 设置商品图片
        binding.ivGoods.load(
            item.imageThumUrl,
            radius = DensityUtil.dp2px(7.5f),
            crossFadeDuration = 300
        )
        binding.ivGoods.setOnClickListener { itemListener.onGoodsItemClick(position, item) }

        // 设置品牌名称
        binding.tvBrandName.text = item.name ?: ""

        // 设置sku
        binding.tvSku.text = item.productAttrValues ?: ""

        // 设置价格
        val priceSpannable = span {
            span("\u00a5 ") { textSize = DensityUtil.sp2px(12) }
            span(item.price ?: "") { textSize = DensityUtil.sp2px(16) }
        }
        priceSpannable.build()
        binding.tvPrice.setText(priceSpannable)

        // 预估到手价
        val reducePriceSpannable = if (itemListener.isSkuSelected(item.cartId.orEmpty())) {
            val realPrice = item.realPrice
            if (realPrice.isNullOrEmpty()) {
                span(" ") { textSize = DensityUtil.sp2px(16); textStyle = "bold" }
            } else {
                span {
                    span("预估到手价\u00a5 ") { textSize = DensityUtil.sp2px(12) }
                    span(item.realPrice ?: "") { textSize = DensityUtil.sp2px(16); textStyle = "bold" }
                }
            }

        } else {
            span(" ") { textSize = DensityUtil.sp2px(16); textStyle = "bold" }
        }
        binding.tvReducePrice.setText(reducePriceSpannable)

        // “-”点击事件
        val goodsNum: Int = item.buyNum?.toIntOrNull() ?: 0
        // buyNum that is null or not an integer gives 0 here, so it gets the black icon.
        if (goodsNum == 1) {
            binding.ivLess.setImageResource(R.drawable.jian)
        } else {
            binding.ivLess.setImageResource(R.drawable.icon_jian_black)
        }
        binding.ivLess.setOnClickListener {
            itemListener.onLessClick(position, item)
        }

        // 显示数量
        binding.tvNum.text = item.buyNum ?: "1"

        // "+"点击事件
        binding.ivPlus.setOnClickListener {
            itemListener.onPlusClick(position, item)
        }

        // “-”是否允许点击
        binding.ivLess.isEnabled = try {
            (item.buyNum?.toInt() ?: 1) > 1
        } catch (_: Exception) {
            // The "-" button is disabled for a null buyNum (treated as 1), for "1", and for a
            // non-integer value. "3" enables it.
            false
        }
        // “删除”被点击
        binding.ivDelete.setOnClickListener {
            // Passes the adapter-wide goods and goodsGroup, not values taken from the sku.
            itemListener.onDeleteClick(position, item, goods, goodsGroup)
        }
    }

    /**
     * When choosing is disabled, the icon ignores isSelected and always shows the disabled image.
     */
    fun updateSelectIcon(
        binding: ScBrandGoodsItemCellNewBinding,
        isSelected: Boolean,
        isChooseEnable: Boolean
    ) {
        binding.ivSelect.isEnabled = isChooseEnable
        if (!isChooseEnable) {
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
