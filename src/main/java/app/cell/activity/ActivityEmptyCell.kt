/*
 * A cell that always shows a fixed hint view as its empty view and reports whatever loading status
 * a caller last stored. Until setLoadingStatus is called, loadingStatus() returns UNKNOWN.
 */
package app.cell.activity

import android.content.Context
import android.view.View
import app.dalbelix.BrandActivityCell
import app.dalbelix.BrandActivityCell.BrandActivityListener
import app.common.cell.ext.createViewWithParams
import app.placeorder.colors.ColorUtil
import com.dianping.agentsdk.framework.CellStatus.LoadingStatus
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellNormalEmptyBinding

/**
 * 空cell
 */
class ActivityEmptyCell(context: Context, listener: BrandActivityListener) : BrandActivityCell(context, listener) {

    /**
     * Starts as UNKNOWN and changes only through setLoadingStatus; loadingStatus() returns it
     * unchanged.
     */
    private var loadingStatus = LoadingStatus.UNKNOWN

    override fun emptyView(): View {
        // Inflates the shared empty layout through createViewWithParams and binds it, so tvHint
        // and root come from that layout.
        val binding  = CellNormalEmptyBinding.bind(createViewWithParams(R.layout.cell_normal_empty))
        // Unlike PlainEmptyCell, the root also gets a solid background colour here.
        binding.root.setBackgroundColor(ColorUtil.getColor(R.color.colorF5F5F5))
        binding.tvHint.text = "当前没有活动数据"
        return binding.root
    }

    fun setLoadingStatus(status: LoadingStatus) {
        loadingStatus = status
    }

    override fun loadingStatus(): LoadingStatus =  loadingStatus
}
