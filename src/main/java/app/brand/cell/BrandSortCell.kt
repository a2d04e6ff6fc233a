/*
 * Shows a sort bar as the header of the first section of a brand activity list, with tabs for
 * complex, sales and time ordering. The listener owns all sort state. Each header update reads the
 * active tab and its direction from the listener, then recolors the tabs and swaps their arrow
 * drawables to match. Tapping a tab only calls the matching listener setter, so the bar's look
 * changes only when updateHeaderView runs again.
 */
package app.brand.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dalbelix.BrandActivityCell
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableRight
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellBrandActivitySortBinding

class BrandSortCell(context: Context, private val listener7: SortListener) : BrandActivityCell(context, listener7) {

    /**
     * getSortIndex picks the active tab: 0 is complex, 1 is sales, 2 is time, as matched in
     * updateHeaderView; the get*Sort methods give the direction for that tab.
     */
    interface SortListener : BrandActivityCell.BrandActivityListener {

        fun getSortIndex(): Int
        fun getSaleSort(): Int
        fun getTimeSort(): Int
        fun setComplexSort()
        fun setSaleSort()
        fun setTimeSort()
    }

    /**
     * The header exists only for section 0 and only while the brand activity list is non-empty, so
     * an empty list shows no sort bar at all.
     */
    override fun hasHeaderForSection(sectionPostion: Int): Boolean
        = sectionPostion == 0 && listener7.getBrandActivityList().isNotEmpty()

    override fun onCreateHeaderView(parent: ViewGroup?, headerViewType: Int): View {

        // Passes attachToParent false and returns the root, leaving it to the header machinery to
        // add the view to the parent.
        val binding = CellBrandActivitySortBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun updateHeaderView(view: View?, sectionPostion: Int, parent: ViewGroup?) {

        super.updateHeaderView(view, sectionPostion, parent)
        view?.let {
            val binding = CellBrandActivitySortBinding.bind(view)
            // An index outside 0..2 matches no branch, so the bound view keeps whatever colors and
            // drawables it already had.
            when (listener7.getSortIndex()) {

                0 -> {
                    applyComplexSortState(binding)
                }

                1 -> {
                    // A sale sort value of 1 means low to high and shows icon_px_sx; any other
                    // value, such as 0 or 2, shows icon_px_jx.
                    val lowToHigh = 1 == listener7.getSaleSort()
                    applySaleSortState(binding, lowToHigh)
                }

                2 -> {
                    val lowToHigh = 1 == listener7.getTimeSort()
                    applyTimeSortState(binding, lowToHigh)
                }
            }
            // The click listeners are set again on every update and replace the earlier ones; they
            // change state only through the listener.
            binding.tvComplexSort.setOnClickListener {
                listener7.setComplexSort()
            }
            binding.tvSaleSort.setOnClickListener {
                listener7.setSaleSort()
            }
            binding.tvTimeSort.setOnClickListener {
                listener7.setTimeSort()
            }
        }
    }

    /**
     * Each apply method sets all three tabs, not just the active one, because the header view is
     * rebound in place and would otherwise keep the previous tab's red text or arrow.
     */
    fun applyComplexSortState(binding: CellBrandActivitySortBinding) {

        binding.tvComplexSort.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        binding.tvSaleSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvTimeSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_mr)
        binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_mr)
    }

    fun applySaleSortState(binding: CellBrandActivitySortBinding, lowToHigh: Boolean) {

        binding.tvComplexSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvSaleSort.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        binding.tvTimeSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        if (lowToHigh)
            binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_sx)
        else
            binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_jx)
        binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_mr)
    }

    fun applyTimeSortState(binding: CellBrandActivitySortBinding, lowToHigh: Boolean) {

        binding.tvComplexSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvSaleSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvTimeSort.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_mr)
        if (lowToHigh)
            binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_sx)
        else
            binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_jx)
    }

    /**
     * No divider is drawn above or below this header.
     */
    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean = false
    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean = false
}
