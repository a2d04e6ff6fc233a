/*
 * Renders a product's title block as a Shield view cell, reading all of its data from the
 * listener's ProductTitleBean. getSectionCount yields one section only while the bean is non-null.
 * onCreateView inflates the layout once, wires the after-sale click and sets up the tag list's
 * spacing and adapter. updateView then rebinds that view and refreshes the title, share button,
 * tags, marking banner, welfare text and flash-sale row from the bean. The listener supplies the
 * bean and the sec-kill flag, and it receives the after-sale and share navigation calls.
 */
package com.pellalix.niItem.product_detail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.common.util.imageWH
import app.common.util.setVisible
import app.util.copyToClipboard
import com.dianping.shield.viewcell.BaseViewCell
import app.session.UserSessionManager
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import com.pellalix.niItem.product_detail.adapter.ProductDetailTagAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailTitleBinding
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.ProductTitleBean
import com.pellalix.viewmodel.business.model.VMMarking
import com.evdalin.common.extension.ClickableMovementMethod
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import me.gujun.android.span.span
import app.util2.isOneFourth

/**
 * Holds no data of its own; every render re-reads listener.productTitleBean, so the listener must
 * expose the current bean before the cell is refreshed.
 */
class ProductDetailTitleCell(
    context: Context,
    private val listener: ProductDetailListener
) : BaseViewCell(context) {

    override fun getSectionCount(): Int {
        // Zero sections hides the cell while the bean is null; updateView also returns early in
        // that case.
        return if (listener.productTitleBean != null) 1 else 0
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding: CellProductDetailTitleBinding =
            CellProductDetailTitleBinding.inflate(LayoutInflater.from(context), parent, false)
        with(binding) {
            afterSaleTip.setOnClickListener {
                listener.jumpAfterSaleTip()
            }
            //  商品标签
            recyList.apply {
                // A transparent 8 dp vertical divider spaces the tag items apart without drawing a
                // visible line.
                addItemDecoration(
                    VerticalDividerItemDecoration.Builder(context)
                        .size(DensityUtil.dp(8))
                        .colorResId(android.R.color.transparent)
                        .build()
                )
                // updateView casts recyList.adapter to ProductDetailTagAdapter, so installing a
                // different adapter type here would make that cast fail.
                adapter = ProductDetailTagAdapter()
            }
        }
        return binding.root
    }

    override fun updateView(view: View?, section: Int, item: Int, parent: ViewGroup?) {
        val productTitleBean = listener.productTitleBean ?: return
        val root = view ?: return
        // The binding is rebuilt from the root on every call rather than stored, so each update
        // re-applies the view state from the current bean.
        val binding = CellProductDetailTitleBinding.bind(root)
        with(binding) {
            // Set on the title so that spans within it that handle clicks, such as the copy icon
            // below, can receive touches.
            tvProductTitle.movementMethod = ClickableMovementMethod.instance
            tvProductTitle.text = span {
                span {
                    // Overseas items get a leading badge and a space, so a name "Tea" yields
                    // badge, space, Tea, space, copy icon.
                    if (productTitleBean.isHaiTao) {
                        image(ColorUtil.getDrawable(R.drawable.icon_activity_gj)!!)
                        span(" ")
                    }
                    span(productTitleBean.name)
                    span(" ")
                    imageWH(
                        ColorUtil.getDrawable(R.drawable.icon_xq_fz)!!,
                        DensityUtil.dp(20),
                        DensityUtil.dp(20)
                    ) {
                        // The block given to imageWH copies the plain product name rather than the
                        // styled text, and it shows the toast only when copyToClipboard returns
                        // true.
                        if (copyToClipboard(
                                productTitleBean.name,
                                context
                            )
                        ) {
                            ToastUtil.show("复制成功")
                        }
                    }
                }
            }
            // The share click listener is attached only when no user is logged in; the button is
            // set hidden in both branches.
            if (UserSessionManager.isLoggedIn()) {
                btnShare.setVisible(false)
            } else {
                btnShare.setOnClickListener {
                    listener.jumpShareProduct()
                }
                btnShare.setVisible(false)
            }
            containerTags.setVisible(productTitleBean.tags.isNotEmpty())
            // 标签描述
            if (productTitleBean.tags.isNotEmpty()) {
                containerTags.setVisible(true)
                tvDesc.text = productTitleBean.materialQuality
            } else {
                containerTags.setVisible(false)
            }
            // When marking is null, the tag and content text fall back to empty strings and each
            // color is parsed from null.
            if (productTitleBean.showMarking.isOneFourth()) {
                val marking: VMMarking? = productTitleBean.marking
                warningView.apply {
                    setTag(marking?.iconText ?: "")
                    setTagTextColor(ColorUtil.parseColor(marking?.iconTextColor))
                    setTagBackgroundColor(ColorUtil.parseColor(marking?.iconBgColor))
                    setContent(marking?.content ?: "")
                    setContentTextColor(ColorUtil.parseColor(marking?.contentColor))
                    setBgColor(ColorUtil.parseColor(marking?.bgColor))
                    visibility = View.VISIBLE
                }
            } else {
                warningView.visibility = View.GONE
            }
            // The tag list is pushed to the adapter only when it is non-empty, so an empty list
            // leaves the adapter's previous items in place.
            if (productTitleBean.tags.isNotEmpty()) {
                if (binding.recyList.adapter != null) {
                    (recyList.adapter as ProductDetailTagAdapter).setList(productTitleBean.tags)
                }
            }
            // 福利
            if (productTitleBean.welfare.isNotEmpty()) {
                // The welfare row is shown only for a non-empty string; otherwise it is hidden and
                // tvWelfare keeps its old text.
                layoutWelfare.setVisible(true)
                tvWelfare.text = productTitleBean.welfare
            } else {
                layoutWelfare.setVisible(false)
            }
            //秒杀
            llSecKill.isVisible = listener.isSecKill()

        }
    }

    /**
     * Host callbacks: the bean read by getSectionCount and updateView, the sec-kill flag, and the
     * two navigation actions triggered by clicks in this cell.
     */
    interface ProductDetailListener {
        val productTitleBean: ProductTitleBean?

        // 是否秒杀
        fun isSecKill(): Boolean

        //  售后说明
        fun jumpAfterSaleTip()

        //  分享
        fun jumpShareProduct()
    }
}
