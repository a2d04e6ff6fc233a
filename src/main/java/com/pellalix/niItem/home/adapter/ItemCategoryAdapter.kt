/*
 * Lists brand categories and marks one of them, chosen by position, with a red stroke and red
 * text; every other row gets a grey stroke and dark text. Callers set the selection through
 * setSelectedPosition, and the change becomes visible on the next bind or right away when refresh
 * is true.
 */
package com.pellalix.niItem.home.adapter

import app.placeorder.colors.ColorUtil
import com.allen.library.shape.ShapeTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.model.CategoryModel

/**
 * 品牌分类
 */
class ItemCategoryAdapter :
    BaseQuickAdapter<CategoryModel, BaseViewHolder>(
        R.layout.item_brand_category
    ) {

    /**
     * A selection of -1 matches no row while binding, so nothing is highlighted.
     */
    var selectedPosition = -1

    /**
     * Without refresh only the field changes, so rows already on screen keep their old look until
     * they are bound again.
     */
    fun setSelectedPosition(position: Int, refresh: Boolean = false) {
        selectedPosition = position
        if (refresh) {
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: CategoryModel) {
        val itemView = holder.itemView
        itemView.findViewById<ShapeTextView>(R.id.tv_name).text = item.name

        // Compares against the holder's layout position, not the item's index in data. Both
        // branches set stroke and text colour so that a recycled row drops its old highlight.
        if (selectedPosition == holder.layoutPosition) {
            itemView.findViewById<ShapeTextView>(R.id.tv_name).shapeBuilder?.setStrokeColor(
                ColorUtil.getColor(
                    R.color.colorFF0F27
                )
            )?.a(
                itemView.findViewById(R.id.tv_name)
            )

            itemView.findViewById<ShapeTextView>(R.id.tv_name)
                .setTextColor(ColorUtil.getColor(R.color.colorFF0F27))
        } else {
            itemView.findViewById<ShapeTextView>(R.id.tv_name).shapeBuilder?.setStrokeColor(
                ColorUtil.getColor(
                    R.color.colorEEEEEE
                )
            )?.a(
                itemView.findViewById(R.id.tv_name)
            )
            itemView.findViewById<ShapeTextView>(R.id.tv_name)
                .setTextColor(ColorUtil.getColor(R.color.color333333))
        }
    }
}
