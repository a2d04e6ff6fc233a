/*
 * Shows the agent's hot-product list as a two-column grid in a Shield section list, with one
 * section per pair of products. The section count is worked out from agent.isHotProduct and
 * agent.hotList. Section 0 gets a centred title header and the last section gets a NoMoreView
 * footer. updateView fills the left and right item bindings for a section, and detaching a row
 * clears both image requests. Tapping an item opens the item detail route with its activity and
 * item ids.
 */
package com.pellalix.niItem.product_detail.cell

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ext.startFragment
import app.common.util.clearRequest
import app.common.util.load
import app.common.util.setInVisible
import app.placeorder.colors.lightBold
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import com.dianping.agentsdk.framework.DividerInterface
import com.dianping.shield.node.cellnode.ShieldDisplayNode
import com.dianping.shield.node.cellnode.ViewAttachDetachInterface
import com.pellalix.niItem.product_detail.agent.ProductHotAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductRecommendBinding
import com.pellalix.niitem.databinding.ItemProductRecommandBinding
import com.pellalix.viewmodel.business.model.HotProductListV100Model
import com.evdalin.common.view.NoMoreView
import me.gujun.android.span.span

class ProductHotCell(context: Context, val agent: ProductHotAgent) : NiViewCell(context),
    ViewAttachDetachInterface {
    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean {
        return false
    }

    override fun getLayoutResId(): Int {
        return R.layout.cell_product_recommend
    }

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType {
        return DividerInterface.ShowType.NONE
    }

    // Two products per section
    override fun getSectionCount() =
        if (agent.isHotProduct) {
            // Rounds up so an odd leftover product still gets a section, e.g. 5 products give
            // 5/2+1 = 3 sections and 4 give 2; when isHotProduct is false there are no sections,
            // so no header or footer either.
            if (agent.hotList.size % 2 != 0) {
                agent.hotList.size / 2 + 1
            } else {
                agent.hotList.size / 2
            }
        } else {
            0
        }

    override fun hasBottomDividerForFooter(sectionPosition: Int) = false

    override fun hasHeaderForSection(sectionPostion: Int): Boolean {
        return sectionPostion == 0
    }

    override fun hasFooterForSection(sectionPostion: Int): Boolean {
        // With a single section, section 0 carries both the header and the footer; with zero
        // sections this compares against -1 and is never true.
        return sectionPostion == getSectionCount() - 1

    }

    override fun hasBottomDividerForHeader(sectionPosition: Int) = false

    override fun hasTopDividerForHeader(sectionPosition: Int) = false
    override fun onCreateFooterView(parent: ViewGroup?, footerViewType: Int): View {
        return NoMoreView(context!!).apply {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            layoutParams = ViewGroup.LayoutParams(-1, -2)
        }
    }

    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {
        return TextView(context).apply {
            text = "更多爆款"
            lightBold()
            setTextColor(context.resources.getColor(com.pellalix.niitem.R.color.color333333))
            gravity = Gravity.CENTER
            textSize = 15f
            // The header is full width and 45dp high, converted to pixels through DensityUtil.
            layoutParams = ViewGroup.LayoutParams(-1, DensityUtil.dpToPx(45))
        }
    }

    override fun onViewAttachedToWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?) {

    }

    override fun onViewDetachedFromWindow(view: View?, position: Int, displayNode: ShieldDisplayNode?) {
        if (view == null) {
            return
        }
        // Both columns are cleared, including the second one even when it was hidden for an odd
        // last item.
        CellProductRecommendBinding.bind(view).apply {
            recommendLayout.ivImg.clearRequest()
            recommendLayout2.ivImg.clearRequest()
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) {
            return
        }
        // Guards the indexing below if the list is empty when a view is bound.
        if (agent.hotList.isEmpty()) {
            return
        }
        CellProductRecommendBinding.bind(view).apply {
            // Section k shows items 2k and 2k+1, e.g. section 2 shows indices 4 and 5.
            recommendLayout.bindData(agent.hotList[sectionPosition * 2])

            // For 5 products, section 2 has 5 > 5 false, so the right column is set invisible and
            // only index 4 shows.
            if (agent.hotList.size > sectionPosition * 2 + 1) {
                recommendLayout2.root.setInVisible(false)
                recommendLayout2.bindData(agent.hotList[sectionPosition * 2 + 1])
            } else {
                recommendLayout2.root.setInVisible(true)
            }
        }

    }

    /**
     * Declared inside the cell so the item binding can reach the cell's context and agent.
     */
    fun ItemProductRecommandBinding.bindData(model: HotProductListV100Model) {
        // Uses only the first image URL, or an empty string when there is none, with the left
        // corners rounded by 5dp.
        ivImg.load(
            model.imageUrl?.firstOrNull() ?: "",
            topLeft = DensityUtil.dpToPxF(5),
            bottomLeft = DensityUtil.dpToPxF(5),
            resizeWidth = 400,
        )
        // A newline is appended after the name, and a null name leaves just the newline.
        tvTitle.text = "${model.name ?: ""}\n"
        tvPriceInfo.text = span {
            span("¥") {
                textColor = context.resources.getColor(com.pellalix.niitem.R.color.colorC82519)
                textSize = DensityUtil.spToPx(13)
            }
            span(model.price ?: "") {
                textColor = context.resources.getColor(com.pellalix.niitem.R.color.colorC82519)
                textSize = DensityUtil.spToPx(18)
            }
            // The marked price is added only when non-empty, after a space, struck through and in
            // smaller grey text.
            if (!model.markedPrice.isNullOrEmpty()) {
                span(" ")
                span("¥${model.markedPrice ?: ""}") {
                    textDecorationLine = "line-through"
                    textColor = context.resources.getColor(com.pellalix.niitem.R.color.color999999)
                    textSize = DensityUtil.spToPx(10)
                }
            }
        }
        // Each bind sets a new listener, so a recycled view opens the product it was last bound
        // to.
        root.setOnClickListener {
            Bundle().let { bundle ->
                bundle.putString("activityId", model.activityId)
                bundle.putString("itemId", model.productId)
                agent.startFragment("/item/detail", bundle)
            }
        }

    }


}
