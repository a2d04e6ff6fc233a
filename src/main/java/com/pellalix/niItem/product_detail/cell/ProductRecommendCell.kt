/*
 * Shows the agent's recommendation list as a two-column grid in a sectioned cell, where each
 * section is one row holding two items. The section count, header, footer and row binding all read
 * the agent's list and flags on each call, so the layout follows the agent's current data.
 * updateView maps a section index to list positions and hands each item to bindData, which fills
 * the image, title and price and sets the click navigation. When a row leaves the window, its
 * pending image loads are cleared.
 */
package com.pellalix.niItem.product_detail.cell

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import app.common.util.clearRequest
import app.common.util.load
import app.common.util.setInVisible
import app.ext.startFragment
import app.view.cell.NiViewCell
import app.placeorder.colors.dp
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.lightBold
import com.dianping.shield.node.cellnode.ShieldDisplayNode
import com.dianping.shield.node.cellnode.ViewAttachDetachInterface
import com.pellalix.niItem.product_detail.agent.ProductRecommendAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductRecommendBinding
import com.pellalix.niitem.databinding.ItemProductRecommandBinding
import com.pellalix.viewmodel.business.model.RecommendModel
import com.evdalin.common.view.NoMoreView
import me.gujun.android.span.span

class ProductRecommendCell(context: Context, val agent: ProductRecommendAgent) : NiViewCell(context), ViewAttachDetachInterface {

    // Two recommendations per section; an odd remainder gets its own section
    override fun getSectionCount(): Int {
        // Example: 5 items give 5/2 = 2 sections plus 1 for the remainder, so 3 sections. When the
        // agent flags a hot product, the count is 0 and the cell shows nothing.
        return if(agent.isHotProduct) 0 else agent.recommendList.size/2 + if(agent.recommendList.size % 2 != 0) 1 else 0
    }

    override fun getLayoutResId() : Int {
        return R.layout.cell_product_recommend
    }

    override fun hasHeaderForSection(sectionPostion: Int): Boolean {
        // Only the first section carries the title header, so it appears once above the whole
        // grid.
        return sectionPostion == 0
    }

    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {
        val view = TextView(context)
        view.text = "更多推荐"
        view.lightBold()
        view.setTextColor(view.context.resources.getColor(R.color.color333333))
        view.gravity = Gravity.CENTER
        view.textSize = 15f
        view.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, 45.dp)
        return view
    }

    override fun hasFooterForSection(sectionPostion: Int): Boolean {
        // The end-of-list footer goes on the last section, and only after the agent reports no
        // more data. With 0 sections the target index is -1, so no section gets a footer.
        return (sectionPostion == getSectionCount() - 1) && !agent.hasMoreData
    }

    override fun onCreateFooterView(parent: ViewGroup?, footerViewType: Int): View {
        return NoMoreView(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
    }

    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean {
        return false
    }

    override fun hasBottomDividerForFooter(sectionPosition: Int): Boolean {
        return false
    }


    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean {
        return false
    }

    override fun onViewDetachedFromWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?) {
        if(view == null) return
        // Clears both image slots so that a load still in flight does not finish into a view that
        // has been reused for another row.
        with(CellProductRecommendBinding.bind(view)){
            recommendLayout.ivImg.clearRequest()
            recommendLayout2.ivImg.clearRequest()
        }
    }

    override fun onViewAttachedToWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?) {

    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if(view == null) return
        // Guards the indexing below, because the framework may still ask for a view while the list
        // is empty.
        if(agent.recommendList.isEmpty()) return
        with(CellProductRecommendBinding.bind(view)){
            // Section n shows items 2n and 2n+1. For example, section 2 shows items 4 and 5.
            bindData(recommendLayout, agent.recommendList[sectionPosition*2])
            // With 5 items, section 2 needs index 5, which is not below size 5, so the second slot
            // is hidden.
            if(agent.recommendList.size > sectionPosition*2+1){
                recommendLayout2.root.setInVisible(false)
                bindData(recommendLayout2, agent.recommendList[sectionPosition*2+1])
            } else {
                recommendLayout2.root.setInVisible(true)
            }
        }


    }

    fun bindData(binding: ItemProductRecommandBinding, item: RecommendModel){
        // Only the first comma-separated URL is loaded. A null imageUrl skips the image load
        // entirely.
        item.imageUrl?.split(",")?.let {
            if(it.isNotEmpty()){
                binding.ivImg.load(it[0], bottomLeft = 5.dp.toFloat(), bottomRight = 5.dp.toFloat(), resizeWidth = 400)
            }
        }


        binding.tvTitle.text = item.goodsName?:""
        // The currency sign and the price share a color, and the price is set larger. The marked
        // price is added, struck through, only when it is non-empty.
        binding.tvPriceInfo.text = span {
            span("¥"){
                textColor = context.resources.getColor(R.color.colorC82519)
                textSize = DensityUtil.sp(13)
            }
            span(item.price?:""){
                textColor = context.resources.getColor(R.color.colorC82519)
                textSize = DensityUtil.sp(18)
            }
            if (!item.markedPrice.isNullOrEmpty()) {
                span(" ")
                span("¥${item.markedPrice?:""}"){
                    textDecorationLine = "line-through"
                    textColor = context.resources.getColor(R.color.color999999)
                    textSize = DensityUtil.sp(10)
                }
            }
        }
        // A tap opens the detail route, passing the item's activity id and product id in the
        // bundle.
        binding.root.setOnClickListener {
            val f = Bundle().apply {
                putString("activityId", item.activityId)
                putString("itemId", item.productId)
            }
            agent.startFragment("/item/detail", f)
        }
    }

}
