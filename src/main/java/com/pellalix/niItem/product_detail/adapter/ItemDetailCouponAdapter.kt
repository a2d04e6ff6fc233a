/*
 * Coupon list adapter that picks one of three layouts for each row from the model's multiType. It
 * then writes the coupon text into the two discount layouts. The delegate is installed in init,
 * and its types are registered there, before any row is bound.
 */
package com.pellalix.niItem.product_detail.adapter

import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemBrandDiscountCouponBinding
import com.pellalix.niitem.databinding.ItemItemDiscountCouponBinding

class ItemDetailCouponAdapter: BaseDelegateMultiAdapter<ItemCouponUIModel, BaseViewHolder>() {

    companion object {
        /**
         * A model's multiType should hold one of these values; init maps each one to a layout.
         */
        const val DISPLAY_TYPE_DEFAULT = 0
        const val DISPLAY_TYPE_DISCOUNT = 1
        const val DISPLAY_TYPE_BRAND_DISCOUNT = 2
    }

    init {
        // item type is taken from the model's multiType
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<ItemCouponUIModel>() {
            override fun getItemType(data: List<ItemCouponUIModel>, position: Int): Int {
                return data[position].multiType
            }
        })
        getMultiTypeDelegate()
            ?.addItemType(DISPLAY_TYPE_DEFAULT, R.layout.item_default_coupon)
            ?.addItemType(DISPLAY_TYPE_DISCOUNT, R.layout.item_item_discount_coupon)
            ?.addItemType(DISPLAY_TYPE_BRAND_DISCOUNT, R.layout.item_brand_discount_coupon)
    }

    override fun convert(holder: BaseViewHolder, item: ItemCouponUIModel) {
        val view = holder.itemView
        when (holder.itemViewType) {
            // The default layout receives no data, so item.text is ignored for it.
            DISPLAY_TYPE_DEFAULT -> {

            }
            DISPLAY_TYPE_DISCOUNT -> {
                // The binding is rebuilt over the recycled view on every bind. Both discount
                // layouts expose the text view as tvCoupon.
                val binding = ItemItemDiscountCouponBinding.bind(view)
                binding.tvCoupon.text = item.text
            }
            DISPLAY_TYPE_BRAND_DISCOUNT -> {
                val binding = ItemBrandDiscountCouponBinding.bind(view)
                binding.tvCoupon.text = item.text
            }
        }
    }

}
