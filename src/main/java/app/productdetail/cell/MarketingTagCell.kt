/*
 * Shows a marketing tag line with an optional dispatch label, and the whole cell calls
 * goAddOnOrder when tapped. The cell appears only for a non-empty tag. onCreateView only inflates
 * the view, and updateView sets the text, the dispatch label's visibility and the click handler
 * from the listener on each bind.
 */
package app.productdetail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.pellalix.niitem.databinding.CellProductDetailMarketingTagBinding

class MarketingTagCell constructor(
    context: Context,
    val listener: MarketingTagListener
) : NiViewCell(context) {

    interface MarketingTagListener {
        fun goAddOnOrder()
        fun showDispatch(): Boolean
        fun getMarketingTag(): String
    }

    override fun getSectionCount(): Int {
        // An empty tag string hides the section, and the tag is read again at bind time, so the
        // text shown reflects the latest value.
        return if (listener.getMarketingTag().isNotEmpty()) {
            1
        } else {
            0
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding =
            CellProductDetailMarketingTagBinding.inflate(LayoutInflater.from(context), parent, false)
        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view ?: return
        val viewBinding = CellProductDetailMarketingTagBinding.bind(view)
        viewBinding.tvMarketingTag.text = listener.getMarketingTag()
        // GONE is used rather than INVISIBLE, so a hidden dispatch label takes no space in the
        // layout.
        if (listener.showDispatch()) {
            viewBinding.tvDispatch.visibility = View.VISIBLE
        } else {
            viewBinding.tvDispatch.visibility = View.GONE
        }
        // The click listener is set again on every bind, replacing the earlier one on the cell view.
        view.setOnClickListener {
            listener.goAddOnOrder()
        }

    }
}
