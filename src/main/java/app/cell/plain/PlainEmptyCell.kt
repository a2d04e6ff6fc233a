/*
 * A cell with the same empty layout and hint text as ActivityEmptyCell but no background colour.
 * Its loading status is whatever setLoadingStatus last stored, and it starts as UNKNOWN.
 */
package app.cell.plain

import android.content.Context
import android.view.View
import app.dalbelix.BrandActivityCell
import app.dalbelix.BrandActivityCell.BrandActivityListener
import app.common.cell.ext.createViewWithParams
import com.dianping.agentsdk.framework.CellStatus.LoadingStatus
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellNormalEmptyBinding

/**
 * 空cell
 */
class PlainEmptyCell(context: Context, listener: BrandActivityListener) : BrandActivityCell(context, listener) {

    /**
     * Changes only through setLoadingStatus, and loadingStatus() reads it back as is.
     */
    private var loadingStatus = LoadingStatus.UNKNOWN

    override fun emptyView(): View {
        val binding  = CellNormalEmptyBinding.bind(createViewWithParams(R.layout.cell_normal_empty))
        // Only the hint text is set; the root keeps the layout's own background.
        binding.tvHint.text = "当前没有活动数据"
        return binding.root
    }

    fun setLoadingStatus(status: LoadingStatus) {
        loadingStatus = status
    }

    override fun loadingStatus(): LoadingStatus =  loadingStatus
}
