/*
 * Renders a fixed-width brand share card with a three-column grid of item covers. bindContent
 * picks the background from isSuper, attaches a GridLayoutManager and a CoverAdapter over the
 * cover URLs, sets the text, and loads the logo without a stroke. The pending image count is set
 * before any load starts and covers every cover plus the logo.
 */
package com.pellalix.niItem.brand_domain.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.placeorder.colors.dp
import app.placeorder.colors.setTextIfNotEmpty
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ViewBrandDomainCover2Binding
import com.evdalin.common.view.BasicShareView

class BrandDomainCoverView2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BasicShareView(context, attrs, defStyle) {

    /**
     * Read only in bindContent, so set it before binding.
     */
    var isSuper = true

    val binding = ViewBrandDomainCover2Binding.inflate(
            LayoutInflater.from(context), this, true
    )

    override val outputWidth: Int
        get() = 300.dp

    fun bindContent(
            logoUrl: String,
            title: String,
            info: String,
            itemCovers: List<String>
    ) {
        binding.apply {
            ivBg.setImageResource(
                    if (isSuper) R.drawable.bg_brand_domain_share_super else R.drawable.bg_brand_domain_share_normal
            )
            // For example, three covers give 4: one for each cover the adapter loads, plus the
            // logo.
            pendingImageSize = itemCovers.size + 1
            covers.layoutManager = GridLayoutManager(context, 3)
            covers.adapter = CoverAdapter(itemCovers.toMutableList())
            tvTitle.text = title
            tvInfo.setTextIfNotEmpty(info)
            loadImageNoStroke(ivLogo, logoUrl, 6.dp.toFloat())
        }
    }

    /**
     * Inner, so each cell can call the enclosing view's loadImageNoStroke. The item layout's root
     * view must be an ImageView for the cast to succeed.
     */
    inner class CoverAdapter(list: MutableList<String>) :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_brand_domain_item_cover, list) {
        override fun convert(holder: BaseViewHolder, item: String) {
            loadImageNoStroke(holder.itemView as ImageView, item)
        }
    }
}
