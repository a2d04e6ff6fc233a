/*
 * Renders a fixed-width brand share card. bindContent picks one of two backgrounds from the purple
 * flag, fills the title and info text, and loads the logo with rounded corners after declaring one
 * pending image.
 */
package com.pellalix.niItem.brand_domain.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.placeorder.colors.dp
import app.placeorder.colors.setTextIfNotEmpty
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ViewBrandDomainCoverBinding
import com.evdalin.common.view.BasicShareView

class BrandDomainCoverView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : BasicShareView(context, attrs, defStyle) {

    /**
     * Read only in bindContent, so set it before binding for it to take effect.
     */
    var purple = true

    val binding = ViewBrandDomainCoverBinding.inflate(
            LayoutInflater.from(context), this, true
    )

    override val outputWidth: Int
        get() = 300.dp

    fun bindContent(
            logoUrl: String,
            title: String,
            info: String,
            ) {
        binding.apply {
            ivBg.setImageResource(
                    if (purple) R.drawable.bg_brand_domain_share else R.drawable.bg_brand_domain_share_red
            )
            // One pending image, matching the single loadImage call below for the logo.
            pendingImageSize = 1
            tvTitle.text = title
            tvInfo.setTextIfNotEmpty(info)
            loadImage(ivLogo, logoUrl, radius = 7.dp.toFloat())
        }
    }
}
