/*
 * Shows a fitting report as a horizontally scrolling table next to a separate header column, with
 * a fold toggle. The listener supplies the report, the fold state and the set of hideable keys.
 * Taps on the fold area call toggleFoldStatus, and the next bind reads isHiddenMiddle to update
 * the label, the arrow icon, the adapter and the header column. onCreateView installs
 * FittingReportColumnAdapter once. updateView computes column widths from the screen width and the
 * number of report values, then hands the adapter its headers and rows.
 */
package app.productdetail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.common.util.setVisible
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.setDrawableRight
import app.view.cell.NiViewCell
import com.pellalix.niItem.product_detail.adapter.FittingReportColumnAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailFittingReportBinding
import com.pellalix.viewmodel.business.model.ReportValue
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import java.util.ArrayList
import java.util.HashSet

class FittingReportCell constructor(
        context: Context,
        private val listener: FittingReportListener
) : NiViewCell(context) {

    /**
     * getReport may return null, which hides the cell, and the other methods are read on every
     * bind.
     */
    interface FittingReportListener {
        fun getReport(): ReportValue?
        fun toggleFoldStatus()
        fun isHiddenMiddle(): Boolean
        fun getHiddenableKeys(): HashSet<String>
    }

    override fun getSectionCount(): Int {
        // A null report gives no section. A non-null report whose colsList is empty still gives a
        // section, but updateView then leaves the view unfilled.
        return if (listener.getReport() == null) {
            0
        } else {
            1
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val viewBinding = CellProductDetailFittingReportBinding.inflate(LayoutInflater.from(context), parent, false)

        // The fold area only notifies the listener and changes nothing in the view, so the label
        // and icon update only when the cell is bound again.
        viewBinding.llFold.setOnClickListener {
            listener.toggleFoldStatus()
        }

        // 1dp gray dividers separate the columns, and showLastDivider also draws one after the
        // last column.
        viewBinding.recyclerView.addItemDecoration(
                VerticalDividerItemDecoration.Builder(context)
                        .size(DensityUtil.dpToPx(1))
                        .color(ColorUtil.getColor(R.color.colorCCCCCC))
                        .showLastDivider()
                        .build()
        )

        viewBinding.recyclerView.adapter = FittingReportColumnAdapter()

        return viewBinding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        // When the report or its column headers are missing, this returns before binding, so a
        // reused view keeps its previous content.
        val report = listener.getReport() ?: return
        val cols = report.colsList
        if (cols.isNullOrEmpty()) {
            return
        }

        view ?: return
        val viewBinding = CellProductDetailFittingReportBinding.bind(view)
        // The label and arrow both follow isHiddenMiddle: one label with a down arrow while
        // hidden, the other with an up arrow otherwise.
        viewBinding.tvFold.text = if (listener.isHiddenMiddle())
            "查看更多身材信息"
        else
            "收起"

        viewBinding.tvFold.setDrawableRight(
                if (listener.isHiddenMiddle())
                    R.drawable.icon_gray_arrow_down
                else
                    R.drawable.icon_gray_arrow_up
        )

        if (viewBinding.recyclerView.adapter != null) {
            val adapter = viewBinding.recyclerView.adapter as FittingReportColumnAdapter
            // The available width is the screen width minus 80dp and minus 12dp on each side; for
            // example, a 1080px screen at density 3 gives 1080 - 240 - 72 = 768px.
            val totalWidth =
                    DensityUtil.getScreenWidth() - DensityUtil.dpToPx(80) - DensityUtil.dpToPx(12) * 2
            // Copying into a new list turns a null or empty source into an empty list and gives
            // the adapter its own list instance.
            val reportValueList = ArrayList<Map<String, String>>()
            val originList = report.reportValueList
            if (!originList.isNullOrEmpty()) {
                reportValueList.addAll(originList)
            }

            if (reportValueList.isNotEmpty()) {
                // Up to three columns share the width; with more, 3.5 columns fit the width
                if (reportValueList.size <= 3) {
                    viewBinding.viewShadow.setVisible(false)
                    // The width is split evenly; for example, 768px with 2 values gives columns of
                    // 384px each.
                    adapter.setColumnWidth((totalWidth.toFloat() / reportValueList.size).toInt())
                } else {
                    viewBinding.viewShadow.setVisible(true)
                    // With 5 values, 768 / 3.5 = 219.4, which truncates to 219px, so a partial
                    // fourth column is visible and the shadow view is shown.
                    adapter.setColumnWidth((totalWidth / 3.5F).toInt())
                }
                // The fold state is passed as the editable flag, and the keys and headers are set
                // before setList supplies the rows.
                adapter.setEditable(listener.isHiddenMiddle())
                adapter.setHiddableKeys(listener.getHiddenableKeys())
                adapter.setHeaderData(cols)
                adapter.setList(reportValueList)
            }
        }

        // The separate fittingColumn is updated even when there are no report values, using the
        // same headers, keys and fold state as the adapter.
        viewBinding.fittingColumn.setHeaderData(cols)
        viewBinding.fittingColumn.setHiddableKey(listener.getHiddenableKeys())
        viewBinding.fittingColumn.populate(listener.isHiddenMiddle())
    }
}
