/*
 * Binds pages of hot-selling goods, where each page item is a list whose first six goods fill six
 * fixed child slots in order. Slots past the end of the list are made invisible. Filled slots show
 * the image, price texts and a button whose label, commission display and click action depend on
 * listener.isRoleNameB.
 */
package com.pellalix.niItem.brand_domain.adapter

import android.view.View
import app.placeorder.colors.DensityUtil
import app.common.util.load
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niItem.brand_domain.cell.BrandDomainHotSellingCell
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemBrandDomainHotSellingBinding
import com.pellalix.niitem.databinding.ItemBrandDomainHotSellingChildBinding
import com.pellalix.viewmodel.business.model.BrandVenueHotGood
import app.util2.isOne

class BrandDomainHotSellingViewPagerAdapter(val listener: BrandDomainHotSellingCell.BrandDomainHotSellingListener) :
    BaseQuickAdapter<List<BrandVenueHotGood>, BaseViewHolder>(R.layout.item_brand_domain_hot_selling) {

    override fun convert(holder: BaseViewHolder, item: List<BrandVenueHotGood>) {
        val binding = ItemBrandDomainHotSellingBinding.bind(holder.itemView)
        // getOrNull yields null past the end of the list: a page of four goods fills child1 to
        // child4 and hides child5 and child6, and entries after the sixth are not shown.
        bindItem(binding.child1, item.getOrNull(0))
        bindItem(binding.child2, item.getOrNull(1))
        bindItem(binding.child3, item.getOrNull(2))
        bindItem(binding.child4, item.getOrNull(3))
        bindItem(binding.child5, item.getOrNull(4))
        bindItem(binding.child6, item.getOrNull(5))
    }

    // Empty slots stay invisible so the page grid keeps its layout
    fun bindItem(binding: ItemBrandDomainHotSellingChildBinding, item: BrandVenueHotGood?) {
        if (item == null) {
            binding.root.visibility = View.INVISIBLE
        } else {
            binding.ivItemImg.load(
                item.goodsimg ?: "",
                radius = DensityUtil.dpToPxF(4f),
                topLeft = DensityUtil.dpToPxF(4f)
            )
            if (listener.isRoleNameB()) {
                val isDouble = item.isDouble.isOne()
                // The two texts cover single and double commission; with commissionAmount 5 and
                // doubleCommissionAmount 3 the second reads "佣 ¥ 5+3", and a null amount leaves
                // nothing after the sign.
                binding.commissionView.showCommission(
                    isDouble,
                    "佣金 ¥ ${item.commissionAmount ?: ""}",
                    "佣 ¥ ${item.commissionAmount ?: ""}+${item.doubleCommissionAmount ?: ""}"
                )
                if (isDouble) {
                    binding.ivDoubleCommission.visibility = View.VISIBLE
                } else {
                    binding.ivDoubleCommission.visibility = View.GONE
                }
                binding.commissionView.visibility = View.VISIBLE
            } else {
                binding.ivDoubleCommission.visibility = View.GONE
                binding.commissionView.visibility = View.GONE
            }
            binding.tvSavePrice.text = "直降\n${item.savePrice}"
            binding.tvPrice.text = "¥${item.price}"
            binding.tvMarketPrice.text = "原价${item.markedPrice}"
            binding.btShare.text = if (listener.isRoleNameB()) "立即转发" else "立即购买"
            // Clicks pass the bound good itself, captured when the slot is bound.
            binding.root.setOnClickListener { listener.onItemClick(item) }
            binding.btShare.setOnClickListener { listener.onItemShare(item) }
            // Visibility is restored last so that a recycled slot that was hidden for a shorter
            // page appears again.
            binding.root.visibility = View.VISIBLE
        }
    }

}
