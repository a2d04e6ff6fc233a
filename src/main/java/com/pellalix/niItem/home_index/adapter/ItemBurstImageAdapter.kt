/*
 * Shows a list of image URLs as rounded thumbnails and outlines the row at selectedPosition with a
 * red stroke on its sf_content frame. Every other row gets a transparent stroke. A tap only
 * reports the row position to the listener. The outline moves when the caller passes that position
 * back through setSelectedPosition.
 */
package com.pellalix.niItem.home_index.adapter

import android.widget.ImageView
import com.allen.library.shape.ShapeFrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.image.load
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.pellalix.niitem.R

class ItemBurstImageAdapter(val listener: OnItemClickListener2) : BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.item_home_burst_image) {

    /**
     * Starts at 0, so the first row is outlined before any selection is set.
     */
    private var selectedPosition: Int = 0

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // Every row is rebound because the previously outlined row must also be redrawn to lose
        // its stroke.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val itemView = holder.itemView
        load {
            imageView = itemView.findViewById<ImageView>(R.id.iv_image)
            source = item
            borderRadius = DensityUtil.dpToPxF(6F)
            ossWidth = 200
        }


        if (selectedPosition == holder.layoutPosition){
            itemView.findViewById<ShapeFrameLayout>(R.id.sf_content).shapeBuilder?.run {
                setStrokeColor(ColorUtil.getColor(R.color.colorFF0F27))
                let {
                    it.into(itemView.findViewById<ShapeFrameLayout>(R.id.sf_content))
                }
            }

        }else{
            itemView.findViewById<ShapeFrameLayout>(R.id.sf_content).shapeBuilder?.run {
                // Recycled holders keep their last stroke, so unselected rows must be reset
                // explicitly.
                setStrokeColor(ColorUtil.getColor(android.R.color.transparent))
                let {
                    it.into(itemView.findViewById<ShapeFrameLayout>(R.id.sf_content))
                }
            }

        }

        itemView.setOnClickListener {
            // The position is read when the click happens, not when the row was bound.
            listener.onItemClick(holder.layoutPosition)
        }
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int)
    }
}
