/*
 * Shows the goods that a Listener supplies as rows of two cards inside a Shield view cell: each
 * entry of itemList is one row, with its first model bound to the left card and its second to the
 * right. The cell has one section only while itemList is non-empty, and every row uses the single
 * view type inflated in onCreateView. updateView rebinds a row view and passes each model present
 * to adapterItem, which fills that card from the model and the user's role. Clicks on a card and
 * on its share icon go back to the listener, together with the card's side and row.
 */
package com.pellalix.niItem.common.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.session.UserSessionManager
import app.placeorder.colors.setDrawableNull
import app.placeorder.colors.toColor
import app.placeorder.colors.dp
import app.placeorder.colors.setDrawableLeft
import app.common.util.load
import app.placeorder.colors.DensityUtil
import com.dianping.shield.viewcell.BaseViewCell
import com.pellalix.niItem.common.widget.setItemNameStyle
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellItemListBinding
import com.pellalix.niitem.databinding.ItemItemDescBinding
import com.pellalix.viewmodel.business.model.CommonGoodsModel
import me.gujun.android.span.span

open class ItemCell(context: Context, open val listener: Listener) : BaseViewCell(context) {
    override fun getSectionCount(): Int {
        // An empty itemList gives zero sections, so the cell shows nothing.
        return if (listener.itemList.isNotEmpty()) 1 else 0
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return listener.itemList.size
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellItemListBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    /**
     * getOrNull lets a row hold fewer than two models, and a missing one hides its card. Hidden
     * cards are INVISIBLE rather than GONE, so they still take their space in the layout.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view != null) {
            val binding = CellItemListBinding.bind(view)
            val list = listener.itemList
            if (list.isEmpty()) return
            list[rowPosition].getOrNull(0)?.let {
                adapterItem(binding.layoutLeft, it, 0, rowPosition)
                binding.layoutLeft.root.visibility = View.VISIBLE
            } ?: let {
                binding.layoutLeft.root.visibility = View.INVISIBLE
            }
            listener.itemList[rowPosition].getOrNull(1)?.let {
                adapterItem(binding.layoutRight, it, 1, rowPosition)
                binding.layoutRight.root.visibility = View.VISIBLE
            } ?: let {
                binding.layoutRight.root.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * upOrDown is 0 for the left card and 1 for the right. It is passed, along with rowPosition,
     * unchanged to onItemShareClick.
     */
    fun adapterItem(binding: ItemItemDescBinding, model: CommonGoodsModel, upOrDown: Int, rowPosition: Int) {
        // Only the top corners of the goods image are rounded
        binding.ivItem.load(model.goodsImg, topLeft = DensityUtil.dpToPxF(5), topRight = DensityUtil.dpToPxF(5), resizeWidth = 400)
        if (model.material.isEmpty()) {
            binding.tvMaterial.visibility = View.GONE
        } else {
            binding.tvMaterial.text = model.material
            binding.tvMaterial.visibility = View.VISIBLE
        }
        // The discount text reaches setItemNameStyle only when isItemDiscount holds; otherwise an
        // empty string is passed.
        setItemNameStyle(context, binding.tvItemName, model.isHaitao, model.itemModel.itemDiscountModel.takeIf { it.isItemDiscount }?.discount ?: "", model.goodsName)
        val itemSelKillUIModel = model.itemModel.selKillModel
        // During a seckill, the tag shows topLeftText on one background while stock lasts, and
        // empty text on another background once stock is gone. Outside a seckill, the tag is
        // INVISIBLE and the bottom text is cleared.
        if (itemSelKillUIModel.isSelKill) {
            if (itemSelKillUIModel.hasStock) {
                binding.tvSelKill.text = itemSelKillUIModel.topLeftText
                binding.tvSelKill.setBackgroundResource(R.drawable.icon_tag_kq)
            } else {
                binding.tvSelKill.text = ""
                binding.tvSelKill.setBackgroundResource(R.drawable.icon_tag_kqysq)
            }
            binding.tvSelKill.visibility = View.VISIBLE
            binding.tvBottom.text = itemSelKillUIModel.bottomText
        } else {
            binding.tvSelKill.visibility = View.INVISIBLE
            binding.tvBottom.text = ""
        }
        // A seckill uses the seckill price, or an empty string when seckillInfo is null; other
        // items use goodsPrice. For example, a regular item with price 20 and origin price 30
        // shows ¥20, then ¥30 struck through, then its discount text, while a seckill at 9.9 shows
        // only ¥9.9 in the seckill colour.
        val price = if (itemSelKillUIModel.isSelKill) model.itemModel.seckillInfo?.price ?: "" else model.goodsPrice
        // Currency sign and price; outside a seckill also the struck-through original price and the discount
        val span = span {
            span("¥") {
                textSize = 13.dp
                textColor = if (itemSelKillUIModel.isSelKill) R.color.colorFF0069.toColor() else R.color.color333333.toColor()
            }
            span(price) {
                textSize = 18.dp
                textColor = if (itemSelKillUIModel.isSelKill) R.color.colorFF0069.toColor() else R.color.color333333.toColor()
            }
            if (!itemSelKillUIModel.isSelKill) {
                span(" ")
                span("¥${model.goodsOriginPrice}") {
                    textSize = 10.dp
                    textColor = R.color.color999999.toColor()
                    textDecorationLine = "line-through"
                }
                span(" ")
                span(model.discount) {
                    textSize = 10.dp
                    textColor = R.color.color999999.toColor()
                }
            }
        }
        // build() is called on the span inside apply, and the span itself is what gets assigned as
        // the text.
        binding.tvPrice.text = span.apply { build() }
        if (itemSelKillUIModel.isSelKill) {
            binding.tvPrice.setDrawableLeft(R.drawable.icon_tag_kqj)
        } else {
            binding.tvPrice.setDrawableNull()
        }
        // The sold-out cover follows the seckill stock during a seckill and the goods stock
        // otherwise. So a goods item in stock still shows as sold out once its seckill stock is
        // gone.
        if (model.itemModel.selKillModel.isSelKill) {
            if (model.itemModel.selKillModel.hasStock) binding.flSellOut.visibility = View.GONE else binding.flSellOut.visibility = View.VISIBLE
        } else {
            if (model.hasStock) binding.flSellOut.visibility = View.GONE else binding.flSellOut.visibility = View.VISIBLE
        }
        if (UserSessionManager.isAgentRole()) {
            // During a seckill, a share click reaches the listener even when sold out. Otherwise
            // it does so only when the item is in stock or isCanPlus holds, and on other items the
            // click does nothing.
            binding.ivForward.setOnClickListener {
                if (model.itemModel.selKillModel.isSelKill) {
                    listener.onItemShareClick(upOrDown, rowPosition, model)
                } else if (model.hasStock || model.isCanPlus) {
                    listener.onItemShareClick(upOrDown, rowPosition, model)
                }
            }
            binding.ivForward.visibility = View.VISIBLE
        } else {
            binding.ivForward.visibility = View.INVISIBLE
        }
        // For role B, a double-commission item shows the tag and the base plus extra amount; for
        // example, commission 3 and doubleCommission 2 give 佣金 ¥ 3+2. Other items show the single
        // amount.
        if (listener.isRoleNameB()) {
            if (model.isDouble) {
                binding.ivDoubleCommissionTag.visibility = View.VISIBLE
                binding.tvCommission.visibility = View.GONE
                binding.tvDoubleCommission.text = "佣金 ¥ ${model.commission}+${model.doubleCommission}"
                binding.groupDoubleCommission.visibility = View.VISIBLE
            } else {
                binding.ivDoubleCommissionTag.visibility = View.GONE
                binding.tvCommission.text = "佣 ¥ ${model.commission}"
                binding.tvCommission.visibility = View.VISIBLE
                binding.groupDoubleCommission.visibility = View.GONE
            }
        } else {
            binding.tvCommission.visibility = View.GONE
            binding.ivDoubleCommissionTag.visibility = View.GONE
            binding.groupDoubleCommission.visibility = View.GONE
        }
        // The click listener is set again on each bind, so a reused view reports the model it now
        // shows.
        binding.root.setOnClickListener {
            listener.onItemClick(model)
        }
    }

    interface Listener {
        val itemList: List<List<CommonGoodsModel>>
        fun isRoleNameB(): Boolean
        fun onItemClick(model: CommonGoodsModel)
        fun onItemShareClick(upOrDown: Int, rowPosition: Int, model: CommonGoodsModel)
    }
}
