/*
 * Binds the category rows for the brand wall and styles one row as selected. A single
 * selectedPosition field decides the styling in convert. setSelectedPosition changes that field
 * and rebinds every row, so the old row and the new selected row are both repainted. Each branch
 * of convert sets the background, the name colour, the badge fill, the badge text colour and the
 * indicator visibility. This matters because holders are recycled, so a style that is not reset
 * would stay on whatever row reuses the view.
 */
package com.pellalix.niItem.brand.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.allen.library.shape.ShapeTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.model.CategoryModel
import app.placeorder.colors.ColorUtil

/**
 * Defaults to 0, so the first row shows as selected before any call.
 */
class BrandCategoryAdapter(private var selectedPosition: Int = 0) :
    BaseQuickAdapter<CategoryModel, BaseViewHolder>(R.layout.brand_category_item_cell) {

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        // A full rebind, so the cost grows with the list size; a position outside the list leaves
        // every row unselected.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: CategoryModel) {
        holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = item.name
        holder.itemView.findViewById<ShapeTextView>(R.id.tv_count).text =
            item.activityNum ?: ""
        if (selectedPosition == holder.layoutPosition) {
            val conCatLayout = holder.itemView.findViewById<ConstraintLayout>(R.id.cl_root)
            conCatLayout.setBackgroundResource(R.color.colorFFFFFF)
            val tvName = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name)
            tvName.setTextColor(ColorUtil.getColor(R.color.colorC82519))
            val tvSizeM = holder.itemView.findViewById<ShapeTextView>(R.id.tv_count)
            // If shapeBuilder is null the badge fill is left as it was, while the text colour
            // below still changes.
            tvSizeM.shapeBuilder?.setSolidColor(ColorUtil.getColor(R.color.colorC82519))?.into(
                tvSizeM
            )
            holder.itemView.findViewById<ShapeTextView>(R.id.tv_count)
                .setTextColor(ColorUtil.getColor(R.color.colorC82519))
            val indicator = holder.itemView.findViewById<View>(R.id.v_indicator)
            indicator.visibility = View.VISIBLE
        } else {
            // Mirrors every property from the selected branch so a recycled, previously selected
            // view loses its highlight.
            val conCatLayout = holder.itemView.findViewById<ConstraintLayout>(R.id.cl_root)
            conCatLayout.setBackgroundResource(R.color.colorF5F5F5)
            val tvName = holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name)
            tvName.setTextColor(ColorUtil.getColor(R.color.color666666))
            val tvSizeM = holder.itemView.findViewById<ShapeTextView>(R.id.tv_count)
            tvSizeM.shapeBuilder?.setSolidColor(ColorUtil.getColor(R.color.colorDDDDDD))
                ?.into(tvSizeM)
            holder.itemView.findViewById<ShapeTextView>(R.id.tv_count)
                .setTextColor(ColorUtil.getColor(R.color.color999999))
            val indicator = holder.itemView.findViewById<View>(R.id.v_indicator)
            indicator.visibility = View.INVISIBLE
        }
    }
}
