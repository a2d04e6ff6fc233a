/*
 * Binds a list whose rows each hold up to two brands, shown as a top cell and a bottom cell. One
 * selection is kept for the whole adapter as a row position plus a slot (0 for top, 1 for bottom).
 * A click on either cell goes through its listener, which stores that pair with setSelection,
 * rebinding every row, and then passes the slot and the brand to the listener given at
 * construction. During convert, each row compares its layout position with the stored position to
 * decide which cell gets the highlighted stroke and the highlight text color.
 */
package com.pellalix.material.main_material.adapter

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import app.common.util.load
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import material.brand.cell.BrandListSection
import com.allen.library.shape.ShapeLinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.material.R
import com.pellalix.viewmodel.business.model.MainMaterialBrand

class ItemBrandAdapter(
    val listener: BrandListSection.BrandListListener
) : BaseQuickAdapter<MutableList<MainMaterialBrand>, BaseViewHolder>(R.layout.item_brand) {

    /**
     * Selection starts at row 0, slot 0, so the first row's top brand is drawn highlighted before
     * any click.
     */
    private var selectedPosition = 0
    /**
     * Slot within the selected row: 0 means the top brand, and any other value is drawn as the
     * bottom brand by convert.
     */
    private var selectedIndex = 0
    /**
     * Rebinds every row because the row that held the old highlight is not remembered and must be
     * redrawn too.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelection(position: Int, index: Int) {
        selectedPosition = position
        selectedIndex = index
        notifyDataSetChanged()
    }

    // Draws the layout without a visible stroke.
    fun setNormalShape(layout: ShapeLinearLayout) {
        // When shapeBuilder is null, the layout keeps whatever shape it had; the gradient matches
        // setSelectedShape, so only the outline changes between the two.
        layout.shapeBuilder?.let {
            it.setGradientStartColor(ColorUtil.getColor(R.color.colorF6F6F6))
            it.setGradientEndColor(ColorUtil.getColor(R.color.colorEAEAEA))
            it.setStrokeColor(ColorUtil.getColor(android.R.color.transparent))
            it.setStrokeWidth(DensityUtil.dpToPx(0))
            it.into(layout)
        }
    }

    // Draws the layout with the highlighted stroke of the selected brand.
    fun setSelectedShape(layout: ShapeLinearLayout) {
        layout.shapeBuilder?.let {
            it.setGradientStartColor(ColorUtil.getColor(R.color.colorF6F6F6))
            it.setGradientEndColor(ColorUtil.getColor(R.color.colorEAEAEA))
            it.setStrokeColor(ColorUtil.getColor(R.color.colorC82519))
            it.setStrokeWidth(DensityUtil.dpToPx(1))
            it.into(layout)
        }
    }

    /**
     * Runs for each row as it is bound; item is the row's list of brands.
     */
    override fun convert(holder: BaseViewHolder, item: MutableList<MainMaterialBrand>) {
        // This position is captured by both click listeners and is compared with selectedPosition
        // further down.
        val currentPosition = holder.layoutPosition
        val mItemView = holder.itemView
        // The top cell shows item[0] whenever the list is non-empty, while the bottom cell needs
        // exactly two brands, so a three-brand list shows only its top brand.
        if (item.isNotEmpty()) {
            val brand = item[0]
            // A null logo URL or name falls back to an empty string.
            mItemView.findViewById<AppCompatImageView>(R.id.iv_brand_logo_top).load(brand.logoUrl ?: "", resizeWidth = 200)
            mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_top).text = brand.brandName ?: ""
            mItemView.findViewById<ShapeLinearLayout>(R.id.ll_top).setOnClickListener(TopItemClickListener(brand, this, item, currentPosition))
            mItemView.findViewById<ShapeLinearLayout>(R.id.ll_top).visibility = View.VISIBLE
        } else {
            mItemView.findViewById<ShapeLinearLayout>(R.id.ll_top).visibility = View.GONE

        }
        if (item.size == 2) {
            val brand = item[1]
            mItemView.findViewById<AppCompatImageView>(R.id.iv_brand_logo_bottom).load(brand.logoUrl ?: "", resizeWidth = 200)
            mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_bottom).text = brand.brandName ?: ""
            mItemView.findViewById<ShapeLinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            mItemView.findViewById<ShapeLinearLayout>(R.id.ll_bottom).setOnClickListener(BottomItemClickListener(brand, this, item, currentPosition))
            mItemView.findViewById<ShapeLinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
        } else {
            mItemView.findViewById<ShapeLinearLayout>(R.id.ll_bottom).visibility = View.GONE

        }

        // Both cells are restyled on every branch because recycled views keep the previous row's
        // stroke and text color. For example, setSelection(3, 1) sends row 3 into the inner else,
        // highlighting ll_bottom, while all other rows take the final else.
        if (currentPosition == selectedPosition) {
            if (selectedIndex == 0) {
                setSelectedShape(mItemView.findViewById(R.id.ll_top))
                setNormalShape(mItemView.findViewById(R.id.ll_bottom))
                mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_top).setTextColor(ColorUtil.getColor(R.color.colorC82519))
                mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_bottom).setTextColor(ColorUtil.getColor(R.color.color333333))

            } else {
                setNormalShape(mItemView.findViewById(R.id.ll_top))
                setSelectedShape(mItemView.findViewById(R.id.ll_bottom))
                mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_top).setTextColor(ColorUtil.getColor(R.color.color333333))
                mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_bottom).setTextColor(ColorUtil.getColor(R.color.colorC82519))
            }
        } else {
            setNormalShape(mItemView.findViewById(R.id.ll_top))
            mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_top).setTextColor(ColorUtil.getColor(R.color.color333333))
            setNormalShape(mItemView.findViewById(R.id.ll_bottom))
            mItemView.findViewById<AppCompatTextView>(R.id.tv_brand_name_bottom).setTextColor(ColorUtil.getColor(R.color.color333333))


        }


    }

    /**
     * Handles the top cell: it stores slot 0 at the row captured during binding, then reports slot
     * 0 with the brand.
     */
    class TopItemClickListener(
        private val brand: MainMaterialBrand,
        private val adapter: ItemBrandAdapter,
        private val items: MutableList<MainMaterialBrand>,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The selection is stored before the callback, so the adapter's state already matches
            // when onBrandClick runs.
            adapter.setSelection(position, 0)
            adapter.listener.onBrandClick(0,brand)
        }
    }

    /**
     * Handles the bottom cell, the same way as the top cell but with slot 1.
     */
    class BottomItemClickListener(
        private val brand: MainMaterialBrand,
        private val adapter: ItemBrandAdapter,
        private val items: MutableList<MainMaterialBrand>,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            adapter.setSelection(position, 1)
            adapter.listener.onBrandClick(1,brand)

        }
    }


}
