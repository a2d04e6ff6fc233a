/*
 * Fills a fixed 210 by 168 dp snapshot cover from a brand's item list. Item 0 supplies the brand
 * logo, and items 1 to 3 each supply a product image and a price. Slots without an item get an
 * empty price, and their price background and image container are passed to setInVisible(true).
 * pendingImageSize is set to the number of loadImage calls this bind will make.
 */
package com.pellalix.niShare.posters

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.pellalix.viewmodel.business.bean.MaterialBrandMini
import com.evdalin.common.databinding.CellCommonBrandMiniprogramFrontCoverBinding
import app.common.util.setInVisible
import app.placeorder.colors.DensityUtil

class BrandMiniProFrontCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    ) : AbsSnapShotView<MaterialBrandMini>(context, attrs, defStyleAttr) {
    val binding: CellCommonBrandMiniprogramFrontCoverBinding =
        CellCommonBrandMiniprogramFrontCoverBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bindData(data: MaterialBrandMini) {
        val brandItemList = data.brandItemList

        val brandItemListSize =
            if (brandItemList.isNullOrEmpty()) 0 else brandItemList.size

        // At most four images load: for example, 6 items give 4 (logo plus three products) and 2
        // items give 2 (logo plus item 1).
        pendingImageSize = if (brandItemListSize > 4) {
            4
        } else {
            brandItemListSize
        }

        if (brandItemListSize > 0) {
            // The size check guarantees the list is non-null here, because a null or empty list
            // gave a size of 0.
            val brandLogoItem = brandItemList!![0]
            loadImage(binding.ivBrandLogo, brandLogoItem.imageUrl)
        }

        if (brandItemListSize > 1) {
            val item1 = brandItemList!![1]
            loadImage(binding.ivItem1, item1.imageUrl)
            // Each price is prefixed with a single space before display.
            binding.tvItem1Price.text = " " + item1.price
        } else {
            binding.tvItem1Price.text = ""
            binding.ivItem1PriceBg.setInVisible(true)
            binding.containerIvItem1.setInVisible(true)
        }

        if (brandItemListSize > 2) {
            val item2 = brandItemList!![2]
            loadImage(binding.ivItem2, item2.imageUrl)
            binding.tvItem2Price.text = " " + item2.price
        } else {
            binding.tvItem2Price.text = ""
            binding.ivItem2PriceBg.setInVisible(true)
            binding.containerIvItem2.setInVisible(true)
        }

        if (brandItemListSize > 3) {
            val item3 = brandItemList!![3]
            loadImage(binding.ivItem3, item3.imageUrl)
            binding.tvItem3Price.text = " " + item3.price
        } else {
            binding.tvItem3Price.text = ""
            binding.ivItem3PriceBg.setInVisible(true)
            binding.containerItem3.setInVisible(true)
        }

        // The root is given the same 210 by 168 dp that PosterMaker measures against, so layout
        // and measurement agree.
        binding.clBrandMiniCover.layoutParams =
            FrameLayout.LayoutParams(DensityUtil.dp2px(210), DensityUtil.dp2px(168))
    }
}
