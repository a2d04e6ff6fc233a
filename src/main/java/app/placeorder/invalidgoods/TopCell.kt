/*
 * Shows a header row with a goods count and a manage label that forwards clicks to the listener.
 * The view holder is created in onViewCreatedFix, stored both in the view's tag and in
 * mHolderView, and showCount and updateManageLabel write through that field.
 */
package app.placeorder.invalidgoods

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.view.cell.NiViewCell
import com.dianping.shield.entity.CellType
import com.dianping.shield.feature.TopPositionInterface
import com.pellalix.niplaceorder.R

class TopCell(context: Context, private val scTopInterface: TopCellListener) : NiViewCell(context), TopPositionInterface {

    /**
     * Holds the holder of the most recently created view; showCount or updateManageLabel called
     * before any view is created throws UninitializedPropertyAccessException.
     */
    private lateinit var mHolderView: TopCellHolder

    override fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix(view, parent, viewType)
        mHolderView = TopCellHolder()
        mHolderView.tvCount = view.findViewById(R.id.tv_goods_count)
        mHolderView.tvManage = view.findViewById(R.id.tv_manage)

        mHolderView.tvManage.setOnClickListener {
            scTopInterface.onManageClick()
        }
        view.tag = mHolderView
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view != null) {
            val holder = view.tag
            // The tag check confirms this view went through onViewCreatedFix.
            if (holder != null && holder is TopCellHolder) {
                showCount(99)
                updateManageLabel(true)
            }
        }
    }

    override fun getTopPositionInfo(cellType: CellType?, section: Int, row: Int): TopPositionInterface.TopPositionInfo {
        // Returns a default-constructed info object for any cell type, section or row.
        return TopPositionInterface.TopPositionInfo()
    }

    override fun getLayoutResId(): Int {
        return R.layout.sc_top_cell
    }

    class TopCellHolder {
        lateinit var tvCount: AppCompatTextView
        lateinit var tvManage: AppCompatTextView
    }

    fun showCount(count: Int) {
        // A count of 99 renders as "共99件商品".
        mHolderView.tvCount.text = "共" + count + "件商品"
    }

    interface TopCellListener {
        fun onManageClick()
    }

    fun updateManageLabel(manage: Boolean) {
        // true shows the first label and false shows the second.
        if (manage) {
            mHolderView.tvManage.text = "管理"
        } else {
            mHolderView.tvManage.text = "删除"
        }
    }

}
