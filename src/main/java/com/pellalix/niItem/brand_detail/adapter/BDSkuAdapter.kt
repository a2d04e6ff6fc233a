/*
 * Renders each Spec as a ShapeButton labelled with the spec name, then its count in parentheses
 * with the 款 suffix. The row whose layout position equals selectedPosition gets one red text
 * colour, a tinted fill and a red stroke. Every other row gets two-tone span text on a grey fill.
 * The adapter never refreshes itself when selectedPosition changes, so callers must rebind the
 * affected rows.
 */
package com.pellalix.niItem.brand_detail.adapter

import com.allen.library.shape.ShapeButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.model.Spec
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import me.gujun.android.span.span

class BDSkuAdapter : BaseQuickAdapter<Spec, BaseViewHolder>(R.layout.bd_sku_item_cell) {
    /**
     * -1 matches no layout position, so every row draws unselected until a caller sets this.
     */
    var selectedPosition: Int = -1

    override fun convert(holder: BaseViewHolder, item: Spec) {
        val itemView = holder.itemView

        // Both branches set the text, fill and stroke, so a recycled holder never keeps styling
        // from its previous state. A null name or count renders as empty, e.g. "(款)".
        if (selectedPosition == holder.layoutPosition) {
            itemView.findViewById<ShapeButton>(R.id.bt_sku).text = "${item.specName ?: ""}(${item.spuCount
                    ?: ""}款)"
            itemView.findViewById<ShapeButton>(R.id.bt_sku).setTextColor(ColorUtil.getColor(R.color.colorC82519))
            itemView.findViewById<ShapeButton>(R.id.bt_sku).shapeBuilder?.apply {
                setSolidColor(ColorUtil.getColor(R.color.colorFFEDEC))
                setStrokeColor(ColorUtil.getColor(R.color.colorC82519))
                setStrokeWidth(DensityUtil.dpToPx(1))
                into(itemView.findViewById<ShapeButton>(R.id.bt_sku))
            }
        } else {
            itemView.findViewById<ShapeButton>(R.id.bt_sku).text = span {
                text("${item.specName ?: ""}") {
                    textColor = ColorUtil.getColor(R.color.color333333)
                }
                text("(${item.spuCount ?: ""}款)") {
                    textColor = ColorUtil.getColor(R.color.color999999)
                }
            }.apply { build() }
            // The stroke uses the fill colour at the same 1dp width, so both states share one
            // stroke width and only the selected button shows a visible border.
            itemView.findViewById<ShapeButton>(R.id.bt_sku).shapeBuilder?.apply {
                setSolidColor(ColorUtil.getColor(R.color.colorF7F7F7))
                setStrokeColor(ColorUtil.getColor(R.color.colorF7F7F7))
                setStrokeWidth(DensityUtil.dpToPx(1))
                into(itemView.findViewById<ShapeButton>(R.id.bt_sku))
            }
        }
    }
}
