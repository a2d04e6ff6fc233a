/*
 * Lists an agent's service items as rows under a fixed header, with one row per item in a single
 * section. getSectionCount and getRowCount both read agent.serviceItems, so an empty list yields
 * no section and no header. Row views come from getLayoutResId rather than an onCreateView
 * override, and updateView fills each row by its position. The divider hooks turn off header and
 * footer dividers and request the MIDDLE show type for rows.
 */
package app.productdetail.cell

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import app.placeorder.colors.lightBold
import com.dianping.agentsdk.framework.DividerInterface
import com.pellalix.niItem.product_detail.agent.ProductDetailEnsureAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemProductEnsureBinding

class EnsureCell constructor(
        context: Context,
        private val agent: ProductDetailEnsureAgent
) : NiViewCell(context) {

    /**
     * The base class inflates row views from this layout, and updateView binds into them through
     * ItemProductEnsureBinding.
     */
    override fun getLayoutResId(): Int = R.layout.item_product_ensure

    override fun getSectionCount(): Int {
        return if (agent.serviceItems.isNotEmpty()) 1 else 0
    }

    /**
     * A header is requested for every section, and since there is at most one section there is at
     * most one header.
     */
    override fun hasHeaderForSection(sectionPosition: Int): Boolean {
        return true
    }

    override fun hasTopDividerForHeader(sectionPosition: Int): Boolean = false

    override fun hasBottomDividerForHeader(sectionPosition: Int): Boolean = false

    override fun hasBottomDividerForFooter(sectionPosition: Int): Boolean = false

    override fun dividerShowType(sectionPosition: Int): DividerInterface.ShowType = DividerInterface.ShowType.MIDDLE

    /**
     * The row count equals the list size, so rowPosition in updateView runs from 0 to size minus
     * 1.
     */
    override fun getRowCount(sectionPosition: Int): Int {
        return agent.serviceItems.size
    }

    /**
     * The header is a plain TextView built in code with a fixed title, centered, on a white
     * background, full width and 45dp tall.
     */
    override fun onCreateHeaderView(parent: ViewGroup?, sectionPosition: Int): View {
        return TextView(context).apply {
            text = "基础保障"
            setTextColor(context.resources.getColor(R.color.color333333))
            gravity = Gravity.CENTER
            setBackgroundColor(Color.WHITE)
            textSize = 17f
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(45))
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view ?: return
        // getOrNull covers a row position that no longer exists if the list shrank between
        // counting and binding; the row then keeps its old content.
        val model = agent.serviceItems.getOrNull(rowPosition) ?: return

        val viewBinding = ItemProductEnsureBinding.bind(view)
        viewBinding.tvName.text = model.name
        // lightBold is applied after the text is set, on every bind.
        viewBinding.tvName.lightBold()
        viewBinding.tvContent.text = model.content
    }
}
