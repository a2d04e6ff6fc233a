/*
 * Feeds a fitting report table to its cell and lets the user fold the middle columns. Each
 * product-detail model that has report columns replaces reportData and recomputes which column
 * keys are foldable. The cell reads these through the listener and asks isHiddenMiddle whether to
 * hide them. toggleFoldStatus flips that flag and relays out the cell.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.productdetail.cell.FittingReportCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.ReportValue
import com.evdalin.common.shield.agent.NBaseLightAgent

class ProductDetailFittingReportAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<FittingReportCell>(
    fragment,
    bridge,
    pageContainer
), FittingReportCell.FittingReportListener {

    private var reportData: ReportValue? = null

    override fun getReport(): ReportValue? = reportData

    private val hiddenKeys = HashSet<String>()
    override fun getHiddenableKeys(): HashSet<String> = hiddenKeys
    /**
     * Starts folded, and a newly arrived model does not reset it, so the fold state carries across
     * models.
     */
    private var hiddenMiddle = true

    override fun isHiddenMiddle() = hiddenMiddle

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it !is ProductDetailModel) return@subscribeWhiteBoard
            val colsList = it.features?.reportValues?.colsList
            // A model without columns returns here, so the previous report and its hidden keys
            // stay shown.
            if (colsList.isNullOrEmpty()) return@subscribeWhiteBoard
            reportData = it.features?.reportValues
            hiddenKeys.clear()
            // With more than four columns, the middle ones can be folded, keeping the first two and the last two
            if (reportData!!.colsList!!.size > 4) {
                // For example, 6 columns give indices 2..3 and 5 columns give just 2. With 4 or
                // fewer columns, hiddenKeys stays empty and folding hides nothing.
                for (i in 2..reportData!!.colsList!!.size - 3) {
                    hiddenKeys.add(reportData!!.colsList!![i])
                }
            }
            hostCellManager?.notifyCellChanged()
        }
    }

    /**
     * This only flips the flag and rebinds the cell. hiddenKeys is not touched, so the cell
     * decides what to hide from both values.
     */
    override fun toggleFoldStatus() {
        hiddenMiddle = !hiddenMiddle
        updateAgentCell()
    }

    override fun initCellInterface(): FittingReportCell {
        return FittingReportCell(context, this)
    }

}
