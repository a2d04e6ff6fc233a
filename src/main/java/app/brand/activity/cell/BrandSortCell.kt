/*
 * Draws one sort bar with complex, sales and time options, styled to match the sort state held by
 * a SortListener. Each bind reads the sort type and rule from the listener. It marks the active
 * option with red bold text and, for sales or time, a direction icon, then resets the other
 * options. Taps only call the listener's setters and change no styling, so the new look appears
 * only when updateView runs again.
 */
package app.brand.activity.cell

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableRight
import app.shield.cell.ShieldViewCell
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellHomeBrandActivitySortBinding

class BrandSortCell(context: Context, val listener: SortListener) : ShieldViewCell(context) {

    /**
     * One section with one row of one view type, so updateView is only ever called for section 0,
     * row 0.
     */
    override fun getSectionCount(): Int {
        return 1
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    /**
     * Passing false means the returned root is not attached here; the caller attaches it.
     */
    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellHomeBrandActivitySortBinding.inflate(LayoutInflater.from(context), parent, false)
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        // With no view, nothing is styled and no click handlers are set.
        view ?: return
        val binding = CellHomeBrandActivitySortBinding.bind(view)
        val sortType = listener.getSortType()
        // sortType 0 is complex, 1 is sales and 2 is time; sortRule 1 means ascending. Any other
        // sortType leaves colours, icons and typefaces as they were.
        when {
            sortType == 0 -> bindComplexSort(binding)
            // Example: type 1 with rule 0 gives isAscending false, so the sales label gets the
            // non-ascending icon.
            1 == sortType -> bindSaleSort(binding, listener.getSortRule() == 1)
            2 == sortType -> bindTimeSort(binding, listener.getSortRule() == 1)
        }

        // Handlers are set on every bind, and each call replaces the label's previous handler
        // instead of adding another one.
        binding.tvComplexSort.setOnClickListener {
            listener.setComplexSort()
        }
        binding.tvSaleSort.setOnClickListener {
            listener.setSaleSort()
        }
        binding.tvTimeSort.setOnClickListener {
            listener.setTimeSort()
        }
    }

    override fun showDivider(sectionPosition: Int, rowPosition: Int): Boolean {
        return false
    }


    /**
     * Each bind method sets the colour and typeface of all three labels, plus the icons on the
     * sales and time labels. A rebound view keeps whatever the previous bind left, so every one of
     * these must be set.
     */
    fun bindComplexSort(binding: CellHomeBrandActivitySortBinding) {
        binding.tvComplexSort.setTextColor(ColorUtil.getColor(R.color.colorFF0F27))
        binding.tvSaleSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvTimeSort.setTextColor(ColorUtil.getColor(R.color.color333333))

        binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_mr)
        binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_mr)


        binding.tvComplexSort.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        binding.tvSaleSort.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        binding.tvTimeSort.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

    }

    fun bindSaleSort(binding: CellHomeBrandActivitySortBinding, isAscending: Boolean) {
        binding.tvComplexSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvSaleSort.setTextColor(ColorUtil.getColor(R.color.colorFF0F27))
        binding.tvTimeSort.setTextColor(ColorUtil.getColor(R.color.color333333))

        if (isAscending) {
            binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_sx)
        } else {
            binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_jx)
        }
        binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_mr)


        binding.tvComplexSort.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        binding.tvSaleSort.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        binding.tvTimeSort.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

    }

    /**
     * Works like bindSaleSort with the sales and time roles swapped.
     */
    fun bindTimeSort(binding: CellHomeBrandActivitySortBinding, isAscending: Boolean) {
        binding.tvComplexSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvSaleSort.setTextColor(ColorUtil.getColor(R.color.color333333))
        binding.tvTimeSort.setTextColor(ColorUtil.getColor(R.color.colorFF0F27))


        binding.tvSaleSort.setDrawableRight(R.drawable.icon_px_mr)
        if (isAscending) {
            binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_sx)
        } else {
            binding.tvTimeSort.setDrawableRight(R.drawable.icon_px_jx)
        }

        binding.tvComplexSort.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        binding.tvSaleSort.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        binding.tvTimeSort.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

    }

    /**
     * getSortRule is read only when getSortType returns 1 or 2, and only whether it equals 1
     * matters.
     */
    interface SortListener {
        fun getSortType(): Int
        fun getSortRule(): Int

        fun setComplexSort()
        fun setSaleSort()
        fun setTimeSort()
    }

}
