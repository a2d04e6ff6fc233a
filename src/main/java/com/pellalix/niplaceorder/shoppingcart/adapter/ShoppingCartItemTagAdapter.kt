/*
 * Shows shopping cart tags from a list of strings, one text view per string. Each holder is built
 * from a view binding and keeps it, so convert can write the string straight into the tag text
 * view.
 */
package com.pellalix.niplaceorder.shoppingcart.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.ItemShoppingCartItemTagBinding

class ShoppingCartItemTagAdapter :
    BaseQuickAdapter<String, ShoppingCartItemTagAdapter.ViewHolder>(R.layout.item_shopping_cart_item_tag) {

    override fun convert(holder: ViewHolder, item: String) {
        holder.binding.tvTag.text = item
    }

    /**
     * This replaces the base adapter's layout-based creation so each holder gets its binding;
     * attachToParent is false because the RecyclerView attaches the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemShoppingCartItemTagBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
        )
    }

    inner class ViewHolder(val binding: ItemShoppingCartItemTagBinding) :
        BaseViewHolder(binding.root)

}
