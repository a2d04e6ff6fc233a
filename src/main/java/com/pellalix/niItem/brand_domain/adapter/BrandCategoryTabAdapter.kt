/*
 * Renders a row of brand category tabs in which one position, held by the listener, is
 * highlighted. Each bind asks Listener.getSelectedIndex to choose between selected and unselected
 * styling. A click hands the new position to selectTab and then redraws every row, so the listener
 * must report the new index afterwards for the highlight to move. Tabs whose id is null or empty
 * show the placeholder image instead of the title in both states.
 */
package com.pellalix.niItem.brand_domain.adapter

import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import app.placeorder.colors.DensityUtil
import app.common.util.setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemBrandCategoryTabBinding
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.BrandVenueFrontCategory

class BrandCategoryTabAdapter(val listener: Listener) :
    BaseQuickAdapter<BrandVenueFrontCategory, BaseViewHolder>(R.layout.item_brand_category_tab) {

    override fun convert(holder: BaseViewHolder, item: BrandVenueFrontCategory) {
        val binding = ItemBrandCategoryTabBinding.bind(holder.itemView)
        binding.root.setOnClickListener {
            // The position is read when the click happens, not at bind time, and tapping the tab
            // that is already selected does nothing.
            if (listener.getSelectedIndex() == holder.layoutPosition) return@setOnClickListener
            LogUtil.log("onClicl : [${holder.layoutPosition}]")
            listener.selectTab(holder.layoutPosition)
            // Rebinding every row clears the old tab's highlight and styles the new one in one
            // pass.
            notifyDataSetChanged()
        }
        if (listener.getSelectedIndex() == holder.layoutPosition) {
            binding.root.setBackgroundColor(listener.getSelectedColor())
            // Tabs without an id show the head image instead of a title
            if (item.id.isNullOrEmpty()) {
                binding.ivHead.setVisible(true)
                binding.ivHead.setImageResource(listener.getPlaceholderRes())
                binding.tvTitle.setVisible(false)
                binding.viewIndicator.setVisible(false)
            } else {
                binding.ivHead.setVisible(false)
                binding.tvTitle.setVisible(true)
                binding.viewIndicator.setVisible(true)
            }
            binding.tvTitle.alpha = 1f
        } else {
            binding.root.setBackgroundColor(Color.TRANSPARENT)
            binding.tvTitle.alpha = 0.7f
            binding.viewIndicator.setVisible(false)
            if (item.id.isNullOrEmpty()) {
                binding.ivHead.setVisible(true)
                binding.ivHead.setImageResource(listener.getPlaceholderRes())
                binding.tvTitle.setVisible(false)
            } else {
                binding.ivHead.setVisible(false)
                binding.tvTitle.setVisible(true)
            }
        }
        var lp = binding.tvTitle.layoutParams as ConstraintLayout.LayoutParams
        // Names whose length is a multiple of three get 7dp side margins and the rest get 13dp: a
        // six-character name gets 7dp, a four-character name gets 13dp, and a null name counts as
        // length 0 and so gets 7dp.
        if ((item.name?.length ?: 0) % 3 == 0) {
            lp.marginStart = DensityUtil.dp(7)
            lp.marginEnd = DensityUtil.dp(7)
        } else {
            lp.marginStart = DensityUtil.dp(13)
            lp.marginEnd = DensityUtil.dp(13)
        }
        binding.tvTitle.layoutParams = lp
        binding.tvTitle.text = item.name
    }

    interface Listener {
        // Image shown in the head view of tabs without an id
        fun getPlaceholderRes(): Int
        fun selectTab(index: Int)
        // Background color of the selected tab
        fun getSelectedColor(): Int
        fun getSelectedIndex(): Int
    }

}
