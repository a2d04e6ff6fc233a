/*
 * Shows a one-section block listing invalid goods with their count and a clear button, pulling the
 * list from the callback on every bind. onViewCreatedFix installs the adapter and click listener
 * once per view, and updateView then pushes the current list into that adapter.
 */
package app.placeorder.invalidgoods

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.cell.NiViewCell
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.cart.adapter.SCGoodsInvalidAdapter
import com.pellalix.niplaceorder.databinding.ScGoodsInvalidCellBinding
import com.pellalix.viewmodel.business.model.Sku

class InvalidGoodsCell(context: Context, val callback: InvalidGoodsCallback) : NiViewCell(context) {

    override fun getLayoutResId(): Int {
        return R.layout.sc_goods_invalid_cell
    }

    override fun getSectionCount(): Int {
        // Dropping to zero sections when the list is empty or null hides the whole block.
        return if (callback.getInvalidList().isNullOrEmpty()) 0 else 1
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return

        val binding = ScGoodsInvalidCellBinding.bind(view)
        val list = callback.getInvalidList()
        // Three entries render as "3" followed by the fixed suffix.
        binding.tvInvalidCount.text = "${list.size}" + "件失效商品"

        val rlv = binding.rvList
        (rlv.adapter as? SCGoodsInvalidAdapter)?.setList(list)
    }

    override fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix(view, parent, viewType)
        val binding = ScGoodsInvalidCellBinding.bind(view)

        val rlv = binding.rvList
        rlv.setLayoutManager(
            LinearLayoutManager(
                rlv.getContext()
            )
        )
        rlv.setAdapter(SCGoodsInvalidAdapter())

        // Clearing is left to the callback; this cell changes nothing itself.
        binding.tvClear.setOnClickListener { callback.onClickClear() }
    }

    interface InvalidGoodsCallback {
        fun getInvalidList(): List<Sku>
        fun onClickClear()
    }
}
