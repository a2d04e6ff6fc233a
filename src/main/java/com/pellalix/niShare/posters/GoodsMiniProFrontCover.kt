/*
 * Fills a 210 by 168 dp snapshot cover for one goods item with one image, a bottom price and an
 * optional tag. itemType picks the tag's text and a shared colour for both the tag and the shape
 * layout background. Type 1 and type 2 each get their own label and pink tone. Any other value
 * hides the tag and uses colorC82519. Only the one image is loaded, so pendingImageSize is 1.
 */
package com.pellalix.niShare.posters

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.pellalix.nishare.R
import com.pellalix.viewmodel.business.bean.MaterialItemMini
import com.evdalin.common.databinding.CellCommonGoodsMiniprogramFrontCoverBinding
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil

class GoodsMiniProFrontCover @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    ) : AbsSnapShotView<MaterialItemMini>(context, attrs, defStyleAttr) {
    val binding: CellCommonGoodsMiniprogramFrontCoverBinding =
        CellCommonGoodsMiniprogramFrontCoverBinding.inflate(LayoutInflater.from(context), this, true)

    override fun bindData(model: MaterialItemMini) {
        pendingImageSize = 1
        loadImage(binding.ivItem, model.imageUrl)
        binding.tvItemBottom.text = " ¥ " + model.price
        // INVISIBLE keeps the price row's space in the layout while not drawing it.
        binding.llPrice.visibility = View.INVISIBLE
        when(model.itemType) {
            1 -> {
                binding.tvTag.apply {
                    text = "快抢价"
                    setShapeSolidColor(Color.parseColor("#FF0069"))
                    setUseShape()
                }
                binding.tvTag.setVisible(true)

                // A null shapeBuilder skips the background colour, leaving the tag change in
                // place.
                binding.itemShapeLayout.shapeBuilder?.let { builder ->
                    builder.setSolidColor(Color.parseColor("#FF0069"))
                    builder.into(binding.itemShapeLayout)
                }
            }
            2 -> {
                binding.tvTag.apply {
                    text = "券后价"
                    setShapeSolidColor(Color.parseColor("#FF3A93"))
                    setUseShape()
                }
                binding.tvTag.setVisible(true)

                binding.itemShapeLayout.shapeBuilder?.let { builder ->
                    builder.setSolidColor(Color.parseColor("#FF3A93"))
                    builder.into(binding.itemShapeLayout)
                }
            }
            else -> {
                // Every itemType other than 1 or 2, including unexpected values, falls through to
                // this untagged style.
                binding.tvTag.setVisible(false)
                binding.itemShapeLayout.shapeBuilder?.let { builder ->
                    builder.setSolidColor(ColorUtil.getColor(R.color.colorC82519))
                    builder.into(binding.itemShapeLayout)
                }
            }
        }

        // These dimensions match the exact measure specs used in PosterMaker.
        binding.clItemMiniCover.layoutParams =
            FrameLayout.LayoutParams(DensityUtil.dp2px(210), DensityUtil.dp2px(168))
    }
}
