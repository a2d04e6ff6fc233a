/*
 * Shows a one-section invalid-goods block whose count label and list come from the callback on
 * each bind. onViewCreatedFix2 gives each new view a linear layout manager, an
 * SCGoodsInvalidAdapter from the cartNew package and a clear listener, and updateView then
 * refreshes that adapter's list.
 */
package app.placeorder.invalidgoodsnew

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.cell.NiViewCell
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.cartNew.adapter.SCGoodsInvalidAdapter
import com.pellalix.niplaceorder.databinding.ScGoodsInvalidCellBinding
import com.pellalix.viewmodel.business.model.Sku

class InvalidGoodsCellNew(context: Context, val callback: InvalidGoodsCallbackNew) : NiViewCell(context) {

    override fun getLayoutResId(): Int {
        return R.layout.sc_goods_invalid_cell
    }

    override fun getSectionCount(): Int {
        // Zero sections hides the block when the list is empty or null.
        return if (callback.getInvalidList().isNullOrEmpty()) 0 else 1
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (view == null) return

        val binding = ScGoodsInvalidCellBinding.bind(view)
        val list = callback.getInvalidList()
        // A list of five entries shows "5" followed by the fixed suffix.
        binding.tvInvalidCount.text = "${list.size}" + "件失效商品"

        val rlv = binding.rvList
        (rlv.adapter as? SCGoodsInvalidAdapter)?.setList(list)
    }

    override fun onViewCreatedFix2(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix2(view, parent, viewType)
        val binding = ScGoodsInvalidCellBinding.bind(view)

        val rlv = binding.rvList
        rlv.layoutManager = LinearLayoutManager(rlv.context)
        rlv.adapter = SCGoodsInvalidAdapter()

        // The click only notifies the callback.
        binding.tvClear.setOnClickListener { callback.onClickClear() }
    }

    interface InvalidGoodsCallbackNew {
        fun getInvalidList(): List<Sku>
        fun onClickClear()
    }
}
