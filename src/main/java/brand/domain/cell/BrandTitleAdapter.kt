/*
 * Shows a fixed title row above the brand item list. There is exactly one row while
 * listener.hasData() is true, and nothing otherwise. The title text and the theme's gradient
 * background are set once, when the view is created. updateView does nothing, so a view keeps the
 * theme it was created with.
 */
package brand.domain.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import brand.venue.theme.CouponButtonTheme
import com.pellalix.niitem.databinding.CellBrandFloatItemTittleBinding

class BrandTitleAdapter(context: Context, private val listener: BrandTitleListener) : NiViewCell(context) {

    interface BrandTitleListener {

        fun hasData() : Boolean

        val theme: CouponButtonTheme
    }

    override fun getRowCount(sectionPosition: Int): Int {
        return 1
    }

    /**
     * Returning 0 sections hides the title completely when there is no data.
     */
    override fun getSectionCount(): Int {
        return if (listener.hasData()) 1 else 0
    }

    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        CellBrandFloatItemTittleBinding.inflate(LayoutInflater.from(context),parent, false).run {
            tvTitle.text = "精挑细选"
            val colors = listener.theme.getGradientColors()
            // The gradient goes from the theme's first color to its second. If shapeBuilder is
            // null, the layout's own background stays.
            root.shapeBuilder?.apply {
                setGradientStartColor(colors.first)
                setGradientEndColor(colors.second)
                into(root)
            }
            return root
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {

    }
}
