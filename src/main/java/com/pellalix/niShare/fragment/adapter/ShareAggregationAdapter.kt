/*
 * Shows poster images from a list of URLs as cards whose width follows the RecyclerView's width.
 * onCreateViewHolder inflates the view binding and sets the card width. convert loads the URL into
 * the poster view, center-inside.
 */
package com.pellalix.niShare.fragment.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.load
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.nishare.R
import com.pellalix.nishare.databinding.ItemShareAggregationBinding

class ShareAggregationAdapter : BaseQuickAdapter<String, ShareAggregationAdapter.ShareAggregationViewHolder>(R.layout.item_share_aggregation) {
    override fun convert(holder: ShareAggregationViewHolder, item: String) {
        holder.binding.ivPoster.load(item, isCenterInside = true)
    }

    /**
     * The holder keeps the binding so that convert can reach ivPoster directly.
     */
    inner class ShareAggregationViewHolder(val binding: ItemShareAggregationBinding) :
        BaseViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareAggregationViewHolder {
        val binding = ItemShareAggregationBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        /**
         * The card width is the parent width minus 66dp on each side. For example, a 1080px parent
         * at 3x density gives 1080 − 396 = 684px.
         */
        val p = (binding.root.layoutParams as? RecyclerView.LayoutParams)?.also {
            it.width = parent.width - DensityUtil.dp(66)*2
        }
        binding.root.layoutParams = p
        return ShareAggregationViewHolder(binding)
    }
}
