/*
 * Shows a brand-activity sub-venue block as a themed card. The block has one gradient header, one
 * row per brand activity and a rounded footer. getSectionCount turns the whole block off when the
 * listener's activity list is empty. The superclass BrandActivityCell builds and fills each row.
 * This class gives every row the theme's accent color and sets a click callback to the listener.
 * The listener is read again on every count, create and bind call, so its list and theme must stay
 * consistent between those calls.
 */
package brand.domain.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import brand.venue.theme.CouponButtonTheme
import app.dalbelix.BrandActivityCell
import app.placeorder.colors.DensityUtil
import com.allen.library.shape.ShapeFrameLayout
import com.pellalix.niitem.databinding.CellBrandDomainHotSellingBranchHeadBinding

/**
 * 品牌活动分会场
 */
class BrandActivitySectionAdapter(context: Context, private val sectionListener: BrandActivityListener) :
    BrandActivityCell(context, sectionListener) {

    /**
     * The listener adds a theme to the base listener. The header gradient, the footer color and
     * the row backgrounds all come from this theme.
     */
    interface BrandActivityListener : BrandActivityCell.BrandActivityListener {
        /**
         * 主题
         */
        val theme: CouponButtonTheme
    }

    override fun hasHeaderForSection(sectionPostion: Int) = true

    override fun hasFooterForSection(sectionPostion: Int) = true

    override fun hasTopDividerForHeader(sectionPosition: Int) = false

    override fun hasBottomDividerForHeader(sectionPosition: Int) = false

    override fun hasBottomDividerForFooter(sectionPosition: Int) = false

    override fun getRowCount(sectionPosition: Int): Int {
        return sectionListener.getBrandActivityList().size
    }

    /**
     * There is one section when the list has items, and none otherwise. With no section, the
     * header and footer are not shown either. For example, 3 activities give 1 section with 3
     * rows.
     */
    override fun getSectionCount(): Int {
        return if (sectionListener.getBrandActivityList().isEmpty()) 0 else 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * The header background runs from the theme's first gradient color to its second. If
     * shapeBuilder is null, the layout keeps its default background.
     */
    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {
        val binding = CellBrandDomainHotSellingBranchHeadBinding.inflate(LayoutInflater.from(context),parent,false)
        val theme = sectionListener.theme
        val gradientColors = theme.getGradientColors()
        binding.layoutBg.shapeBuilder?.apply{
            setGradientStartColor(gradientColors.first)
            setGradientEndColor(gradientColors.second)
            into(binding.layoutBg)
        }
        binding.tvTitle.text="热卖分会场"
        return binding.root
    }

    /**
     * The footer is a 20dp strip in the accent color with 10dp rounded bottom corners. It closes
     * the card below the last row.
     */
    override fun onCreateFooterView(parent: ViewGroup?, footerViewType: Int): View {
        val shapeLayout = ShapeFrameLayout(context).apply{
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(20))
        }
        shapeLayout.shapeBuilder?.apply {
            setSolidColor(sectionListener.theme.accentColor)
            setCornersBottomLeftRadius(DensityUtil.dpToPxF(10f))
            setCornersBottomRightRadius(DensityUtil.dpToPxF(10f))
            into(shapeLayout)
        }
        return shapeLayout
    }

    /**
     * Rows keep the layout built by the superclass, but they get the accent background so they
     * join the header and footer into one card.
     */
    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val view = super.onCreateView(parent, viewType)
        view.setBackgroundColor(sectionListener.theme.accentColor)
        return view
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?:return
        super.updateView(view, sectionPosition, rowPosition, parent)
        // rowPosition must be inside the list's current size. The list is read again here, so it
        // must not shrink between getRowCount and binding. The click listener is replaced on each
        // bind, so a recycled view reports the item bound to it most recently.
        val brandActivity = sectionListener.getBrandActivityList()[rowPosition]
        view.setOnClickListener {
            sectionListener.onBrandItemClick(brandActivity)
        }
    }
}
