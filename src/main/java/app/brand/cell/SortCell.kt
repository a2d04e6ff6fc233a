/*
 * Shows a sort bar with three text options (complex, sale and time) and forwards each tap to the
 * listener. The highlight is never changed here on click; the caller must call one of the select
 * methods. onViewCreatedFix2 wires the clicks and caches the three views in sortViews, and the
 * select methods restyle those cached views. The chosen option gets one text colour and the other
 * two get another. Sale and time also carry a right-hand drawable chosen by the ascending flag,
 * and an unchosen one is reset to the default drawable.
 */
package app.brand.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.setDrawableRight
import app.view.cell.NiViewCell
import com.pellalix.niitem.R

class SortCell(context: Context, private val listener: SortListener) : NiViewCell(context) {

    interface SortListener {
        fun shouldShow(): Boolean
        fun complexSort()
        fun timeSort()
        fun saleSort()
    }

    /**
     * Holds the three option views once the layout exists; reading a field before
     * onViewCreatedFix2 has run throws, because the fields are lateinit.
     */
    class SortViews {
        lateinit var complexSortView: AppCompatTextView
        lateinit var saleSortView: AppCompatTextView
        lateinit var timeSortView: AppCompatTextView
    }

    private val sortViews = SortViews()
    override fun getLayoutResId() = R.layout.cell_brand_activity_sort

    override fun onViewCreatedFix2(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix2(view, parent, viewType)
        view.findViewById<AppCompatTextView>(R.id.tv_complex_sort).setOnClickListener {
            listener.complexSort()
        }
        view.findViewById<AppCompatTextView>(R.id.tv_sale_sort).setOnClickListener {
            listener.saleSort()
        }
        view.findViewById<AppCompatTextView>(R.id.tv_time_sort).setOnClickListener {
            listener.timeSort()
        }
        // The select methods only touch these cached references, so each newly created view
        // replaces the views they restyle.
        sortViews.complexSortView = view.findViewById(R.id.tv_complex_sort)
        sortViews.saleSortView = view.findViewById(R.id.tv_sale_sort)
        sortViews.timeSortView = view.findViewById(R.id.tv_time_sort)
    }

    /**
     * The bar is one section only while listener.shouldShow() returns true; otherwise the cell
     * adds nothing to the list.
     */
    override fun getSectionCount(): Int {
        if (listener.shouldShow()) {
            return 1
        }
        return 0
    }

    /**
     * Binding does nothing here, so option styling comes only from the select methods.
     */
    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
    }

    /**
     * Highlights sale and gives complex and time the other colour. For example, true sets the sale
     * drawable to icon_px_sx, false sets icon_px_jx, and time is reset to icon_px_mr.
     */
    fun selectSaleSort(isAscending: Boolean) {
        sortViews.complexSortView?.setTextColor(ColorUtil.getColor(R.color.color333333))
        sortViews.saleSortView?.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        sortViews.timeSortView?.setTextColor(ColorUtil.getColor(R.color.color333333))

        if (isAscending) {
            sortViews.saleSortView?.setDrawableRight(R.drawable.icon_px_sx)
        } else {
            sortViews.saleSortView?.setDrawableRight(R.drawable.icon_px_jx)
        }

        sortViews?.timeSortView?.setDrawableRight(R.drawable.icon_px_mr)
    }

    /**
     * Resets both sale and time to icon_px_mr; no select method ever changes the complex option's
     * drawable.
     */
    fun selectComplexSort() {
        sortViews.complexSortView?.setTextColor(ColorUtil.getColor(R.color.colorC82519))
        sortViews.saleSortView?.setTextColor(ColorUtil.getColor(R.color.color333333))
        sortViews.timeSortView?.setTextColor(ColorUtil.getColor(R.color.color333333))

        sortViews?.saleSortView?.setDrawableRight(R.drawable.icon_px_mr)
        sortViews?.timeSortView?.setDrawableRight(R.drawable.icon_px_mr)
    }

    /**
     * Same pattern as selectSaleSort, with time highlighted and taking the ascending or descending
     * drawable, and sale reset to icon_px_mr.
     */
    fun selectTimeSort(isAscending: Boolean) {
        sortViews.complexSortView?.setTextColor(ColorUtil.getColor(R.color.color333333))
        sortViews.saleSortView?.setTextColor(ColorUtil.getColor(R.color.color333333))
        sortViews.timeSortView?.setTextColor(ColorUtil.getColor(R.color.colorC82519))

        sortViews?.saleSortView?.setDrawableRight(R.drawable.icon_px_mr)
        if (isAscending) {
            sortViews?.timeSortView?.setDrawableRight(R.drawable.icon_px_sx)
        } else {
            sortViews?.timeSortView?.setDrawableRight(R.drawable.icon_px_jx)
        }
    }
}
