/*
 * Builds RecyclerView rows for a list of strings, each from the item_share_shop layout through
 * view binding. onCreateViewHolder inflates the binding, narrows the row, and wraps it in the
 * inner holder. convert then loads an image into the row's ivBg view.
 */
package com.pellalix.niShare.shareshop.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.util.load
import app.placeorder.colors.DensityUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.nishare.R
import com.pellalix.nishare.databinding.ItemShareShopBinding

class ShareShopAdapter : BaseQuickAdapter<String, ShareShopAdapter.ShareAggregationViewHolder>(
    R.layout.item_share_shop
) {


    override fun convert(holder: ShareAggregationViewHolder, item: String) {
        holder.binding.ivBg.load("https://res.shop.example/image/retail/20200930233736/retail5f74a64062e36.png")
    }

    inner class ShareAggregationViewHolder(val binding: ItemShareShopBinding) :
        BaseViewHolder(binding.root)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareAggregationViewHolder {
        /**
         * Passing parent with attachToRoot false gives the root RecyclerView layout params without
         * adding it to the parent.
         */
        val view = ItemShareShopBinding.inflate(LayoutInflater.from(context),parent,false)
        val layoutParams = (view.root.layoutParams as? RecyclerView.LayoutParams)
        /**
         * The row is the parent width minus twice DensityUtil.dp2px(66). For example, if that call
         * returns 198 on a 1080-wide parent, the row is 684 wide.
         */
        layoutParams?.width = (parent.width - 2 * DensityUtil.dp2px(66))
        view.root.layoutParams = layoutParams
        return ShareAggregationViewHolder(view)
    }
}
