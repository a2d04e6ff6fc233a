/*
 * Binds category tabs as outlined labels. The tab at selectedPosition gets a red stroke and red
 * text, and every other tab gets a light grey stroke and dark text. The selection is held in the
 * adapter and set from outside, and the adapter handles no clicks itself.
 */
package com.pellalix.niItem.home_index.adapter

import com.allen.library.shape.ShapeTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.placeorder.colors.ColorUtil
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.api.marketing.model.CategoryTabModel

class ItemHomeCategoryAdapter() : BaseQuickAdapter<CategoryTabModel, BaseViewHolder>(R.layout.item_brand_category) {

    /**
     * -1 matches no layout position, so no tab is highlighted until a position is set.
     */
    private var selectedPosition = -1

    fun setSelectedPosition(selectedPosition: Int, isNotify: Boolean = false) {
        this.selectedPosition = selectedPosition
        // With the default false only the value is stored, and the highlight appears when rows are
        // next bound.
        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: CategoryTabModel) {
        val itemView = holder.itemView
        itemView.findViewById<ShapeTextView>(R.id.tv_name).text = item.title
        if (selectedPosition == holder.layoutPosition) {
            itemView.findViewById<ShapeTextView>(R.id.tv_name).shapeBuilder?.run {
                setStrokeColor(ColorUtil.getColor(R.color.colorFF0F27))
                let {
                    it.into(itemView.findViewById<ShapeTextView>(R.id.tv_name))
                }
            }

            itemView.findViewById<ShapeTextView>(R.id.tv_name).setTextColor(ColorUtil.getColor(R.color.colorFF0F27))

        } else {
            // Both stroke and text colour are reset here, since a recycled tab may still carry the
            // selected style.
            itemView.findViewById<ShapeTextView>(R.id.tv_name).shapeBuilder?.run {
                setStrokeColor(ColorUtil.getColor(R.color.colorEEEEEE))
                let {
                    it.into(itemView.findViewById<ShapeTextView>(R.id.tv_name))
                }
            }
            itemView.findViewById<ShapeTextView>(R.id.tv_name).setTextColor(ColorUtil.getColor(R.color.color333333))
        }
    }
}
