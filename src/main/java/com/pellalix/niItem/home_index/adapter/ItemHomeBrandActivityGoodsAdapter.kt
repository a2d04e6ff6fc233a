/*
 * Binds brand-activity goods into rows that show a rounded product image, a commission view and a
 * formatted price. The listener drives two things. isRoleNameB decides on each bind whether the
 * commission is shown. itemImageSize sizes the image once, when each holder is created, and later
 * binds reuse that size.
 */
package com.pellalix.niItem.home_index.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.image.load
import app.placeorder.colors.DensityUtil
import com.pellalix.niItem.common.cell.NewBrandActivityCell
import com.pellalix.nicommon.view.HomeCommissionView
import com.pellalix.niitem.R
import com.pellalix.viewmodel.business.api.marketing.model.HomeActivityBrandGoodsModel

//首页商品模块适配
class ItemHomeBrandActivityGoodsAdapter(val listener: NewBrandActivityCell.BrandActivityCellListener) :
        BaseQuickAdapter<HomeActivityBrandGoodsModel, BaseViewHolder>(R.layout.item_home_brand_activity_goods) {


    override fun convert(holder: BaseViewHolder, item: HomeActivityBrandGoodsModel) {

        holder.getViewOrNull<AppCompatImageView>(R.id.iv_item_image)?.let {
            load {
                imageView = it
                source = item.imageUrl
                borderRadius = DensityUtil.dpToPxF(5F)
                ossWidth = 300
            }
        }

        holder.getViewOrNull<HomeCommissionView>(R.id.commission_view)?.let {
            if (listener.isRoleNameB()) {
                // The elvis operator binds tighter than the comparison, so an unparsable
                // doublePrice becomes 0.0 and the first argument is false; for example "12.5"
                // gives true and "abc" gives false.
                it.showCommission(item.doublePrice.toDoubleOrNull() ?: 0.0 > 0, item.commission, item.doublePrice)
            } else {
                it.visibility = View.GONE
            }
        }

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_price)?.text = item.priceSpannable


    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        super.onItemViewHolderCreated(viewHolder, viewType)
        // Width and height both come from itemImageSize, so the image is square; setting them here
        // rather than in convert avoids resizing on every bind.
        viewHolder.getViewOrNull<AppCompatImageView>(R.id.iv_item_image)?.run {
            layoutParams = layoutParams.apply {
                width = listener.itemImageSize()
                height = listener.itemImageSize()
            }
        }
    }
}
