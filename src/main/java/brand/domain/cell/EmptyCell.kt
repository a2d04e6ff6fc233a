/*
 * Extends BrandActivityCell with a loading status set from outside and a fixed hint view for the
 * empty case. setStatus stores the status that loadingStatus later reports, so callers must set it
 * before the framework asks; until then it reports UNKNOWN. View creation and updates go to the
 * parent class, with logging added.
 */
package brand.domain.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.dianping.agentsdk.framework.CellStatus
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellNormalEmptyBinding
import com.pellalix.viewmodel.business.log.LogUtil
import app.dalbelix.BrandActivityCell

class EmptyCell(
    context: Context,
    private val listener: BrandActivityCell.BrandActivityListener
) : BrandActivityCell(context, listener) {

    private var status: CellStatus.LoadingStatus = CellStatus.LoadingStatus.UNKNOWN

    fun setStatus(status: CellStatus.LoadingStatus) {
        this.status = status
    }

    override fun loadingStatus(): CellStatus.LoadingStatus {
        return status
    }

    override fun emptyView(): View {
        val root = createViewWithParams(R.layout.cell_normal_empty)

        with(CellNormalEmptyBinding.bind(root)) {
            tvHint.text = "当前没有活动数据"
        }

        return root
    }

    /**
     * Forces view type 0 for the first row of the first section; every other position keeps the
     * parent's view type.
     */
    override fun getViewType(sectionPosition: Int, rowPosition: Int): Int {
        if (sectionPosition == 0 && rowPosition == 0) {
            return 0
        }
        return super.getViewType(sectionPosition, rowPosition)
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        LogUtil.instance.logMessage("onCreateView: ")
        return super.onCreateView(parent, viewType)
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        // Logs the size of the listener's activity list, then leaves the actual binding to the
        // parent.
        LogUtil.instance.logMessage("updateView: ${listener.getBrandActivityList().size}")
        super.updateView(view, sectionPosition, rowPosition, parent)
    }
}
