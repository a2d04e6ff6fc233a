/*
 * Shows a product's size or SKU options as pill-shaped SuperButtons and tracks one selected SKU
 * id. For each option, convert decides whether it can be chosen, builds its label with span
 * styling, and applies one of three lazily built ShapeBuilder styles: selected, enabled or
 * disabled. Tapping an unselected option stores its id, notifies the SelectionListener and redraws
 * the list, so both the old and new selections repaint. The preOrder flag lets options with no
 * stock stay selectable when scaleIn passes isPositiveInteger.
 */
package com.pellalix.niItem.product_detail.adapter

import android.graphics.drawable.GradientDrawable
import com.allen.library.SuperButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemProductSpecificationsBinding
import com.pellalix.viewmodel.business.model.SizeListItem
import com.allen.library.shape.ShapeBuilder
import me.gujun.android.span.span
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.toColor
import app.util2.isPositiveInteger

class ProductSpecificationsAdapter(
        private val preOrder: Boolean,
        val listener: SelectionListener?
) : BaseQuickAdapter<SizeListItem, BaseViewHolder>(R.layout.item_product_specifications) {

    /**
     * Each style is built on first use and cached, and the same builder is reused for every cell
     * that needs it.
     */
    private var disabledStyle: ShapeBuilder? = null
    private var selectedStyle: ShapeBuilder? = null
    private var enabledStyle: ShapeBuilder? = null
    /**
     * Setting this from outside redraws every cell. An item with a null productSkuId never counts
     * as selected.
     */
    var selectedSkuId: String = ""
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: SizeListItem) {
        holder.itemView.run {
            val binding = ItemProductSpecificationsBinding.bind(this)

            val mTv = binding.root as SuperButton
            val isSelected = item.productSkuId == selectedSkuId
            // A missing or non-numeric stock count is treated as 0.
            val surplusNum = item.surplusNum?.toIntOrNull() ?: 0
            val canPlus = preOrder && item.scaleIn.isPositiveInteger()
            // Example: surplusNum 0 with preOrder true and a scaleIn passing isPositiveInteger
            // gives canPlus true, so the option stays enabled. With preOrder false, the same
            // option is disabled and its name is struck through.
            mTv.isEnabled = surplusNum > 0 || canPlus

            mTv.text = span {
                this.span(item.name ?: "") {
                    textColor = (if (isSelected) R.color.colorC82519 else R.color.color333333).toColor()
                    textDecorationLine = if (mTv.isEnabled) "none" else "line-through"
                }
                // The 缺货 marker appears only on options that pre-order keeps enabled despite zero
                // stock.
                if (surplusNum == 0 && canPlus) {
                    this.span("(缺货)") {
                        textColor = (if (isSelected) R.color.colorC82519 else R.color.color333333).toColor()
                    }
                }
            }.also { it.build() }

            // Selection wins over availability, so a selected option gets the selected style even
            // when it is disabled.
            if (!isSelected) {
                if (mTv.isEnabled) {
                    getEnabledStyle().into(mTv)
                } else {
                    getDisabledStyle().into(mTv)
                }
            } else {
                getSelectedStyle().into(mTv)
            }

            setOnClickListener {
                // Re-tapping the current selection does nothing, so the listener fires only when
                // the selection changes.
                if (selectedSkuId == item.productSkuId) return@setOnClickListener
                // Assigning the property runs its setter, which already calls notifyDataSetChanged
                // before the listener runs. A null productSkuId is stored as an empty string.
                selectedSkuId = item.productSkuId ?: ""
                listener?.selected(selectedSkuId, item)
                notifyDataSetChanged()
            }
        }
    }

    private fun getDisabledStyle(): ShapeBuilder {
        return disabledStyle ?: ShapeBuilder().also { style ->
            style.setShapeType(GradientDrawable.RECTANGLE)
            // Corners of 15dp on a 28dp height round the ends fully into a pill. The same corner
            // and height values are used by all three styles.
            style.setCornersRadius(DensityUtil.dpToPx(15).toFloat())
            style.setSizeHeight(DensityUtil.dpToPx(28))
            style.setSizeWidth(0)
            style.setSolidColor(R.color.colorE3E3E3.toColor())
            disabledStyle = style
        }
    }

    private fun getEnabledStyle(): ShapeBuilder {
        return enabledStyle ?: ShapeBuilder().also { style ->
            style.setShapeType(GradientDrawable.RECTANGLE)
            style.setCornersRadius(DensityUtil.dpToPx(15).toFloat())
            style.setSizeHeight(DensityUtil.dpToPx(28))
            style.setSizeWidth(0)
            // This color is read through the adapter's context, while the other styles use
            // toColor.
            style.setSolidColor(context.resources.getColor(R.color.colorF7F7F7))
            enabledStyle = style
        }
    }


    private fun getSelectedStyle(): ShapeBuilder {
        return selectedStyle ?: ShapeBuilder().also { style ->
            style.setShapeType(GradientDrawable.RECTANGLE)
            style.setCornersRadius(DensityUtil.dpToPx(15).toFloat())
            style.setSizeHeight(DensityUtil.dpToPx(28))
            style.setStrokeColor(R.color.colorC82519.toColor())
            style.setSolidColor(R.color.colorFFEDEC.toColor())
            // Only the selected style has a stroke: a 1dp border in the same color as the selected
            // label text.
            style.setStrokeWidth(DensityUtil.dpToPx(1))
            selectedStyle = style
        }
    }

    /**
     * Receives the new SKU id and its item after each change of selection made by a tap.
     */
    interface SelectionListener {
        fun selected(selectedSkuId: String, item: SizeListItem)
    }
}
