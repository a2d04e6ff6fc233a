/*
 * Renders description rows from ActivityDetailsDescriptionUIModel: a start label and an end text,
 * each in the model's colours, with optional drawables and a line limit on the end text. A click
 * on the row runs the model's own onClick lambda, so the action comes from whoever built the
 * model, not from this adapter.
 */
package com.pellalix.niItem.brand_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemActivityDetailsDescriptionBinding
import app.common.util.setVisible
import app.placeorder.colors.setDrawableLeft
import app.placeorder.colors.setDrawableRight

class ActivityDetailsDescriptionAdapter : BaseQuickAdapter<ActivityDetailsDescriptionUIModel, BaseViewHolder>
(R.layout.item_activity_details_description) {
    override fun convert(holder: BaseViewHolder, item: ActivityDetailsDescriptionUIModel) {

        val binding = ItemActivityDetailsDescriptionBinding.bind(holder.itemView)

        binding.tvStart.run {
            text = item.startText
            setTextColor(item.startColor)
            // An empty startText hides the label, so a row can show only the end text.
            setVisible(item.startText.isNotEmpty())
        }

        binding.tvEnd.run {
            text = item.endText
            setTextColor(item.endColor)

            // The value 0 means "no drawable", which is the model's default for both drawable
            // fields.
            if (item.endStartDrawable != 0) {
                setDrawableLeft(item.endStartDrawable)
            }
            if (item.endEndDrawable != 0) {
                setDrawableRight(item.endEndDrawable)
            }

            maxLines = item.maxLines
        }

        // Each bind sets a new listener that replaces the one left by the row's previous item.
        binding.root.setOnClickListener { item.onClick.invoke() }
    }
}
