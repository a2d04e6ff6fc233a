/*
 * Lists the product's parameters in a vertical RecyclerView and lets the user copy them all to the
 * clipboard. onViewCreated installs the layout manager, a ProductParamsAdapter and the copy
 * handler, and updateView pushes agent.paramsList into that adapter. The section count, updateView
 * and the copy handler each read paramsList from the agent when they run, so a changed list is
 * picked up on the next update or tap.
 */
package app.productdetail.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.cell.NiViewCell
import app.util.copyToClipboard
import com.pellalix.niItem.product_detail.adapter.ProductParamsAdapter
import com.pellalix.niItem.product_detail.agent.ProductDetailParamsAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailParamsBinding
import com.pellalix.popup.show_message.ToastUtil

class ProductParamsCell(context: Context, val agent: ProductDetailParamsAgent) :
  NiViewCell(context) {

  override fun getLayoutResId(): Int = R.layout.cell_product_detail_params

  override fun getSectionCount(): Int {
    // A null list and an empty list both give zero sections.
    return if (agent.paramsList.isNullOrEmpty()) 0 else 1
  }


  override fun updateView(view: View?, section: Int, row: Int, parent: ViewGroup?) {
    if (view == null) return
    val binding = CellProductDetailParamsBinding.bind(view)
    with(binding) {
      // The adapter is set only in onViewCreated; if it is absent, the update is skipped and no
      // adapter is created here.
      if (rvList.adapter != null) {
        (rvList.adapter as ProductParamsAdapter).setList(agent.paramsList)
      }
    }
  }

  override fun onViewCreated(view: View, parent: ViewGroup, viewType: Int) {
    val binding = CellProductDetailParamsBinding.bind(view)
    with(binding) {
      rvList.layoutManager = LinearLayoutManager(context)
      rvList.adapter = ProductParamsAdapter()
      // Copies all parameters as "title:content" lines to the clipboard
      tvCopy.setOnClickListener {
        if (!agent.paramsList.isNullOrEmpty()) {
          val text = StringBuilder()
          for (obj in agent.paramsList) {
            // For example, title "Weight" and content "2kg" add "Weight:2kg\n"; the last entry
            // also ends with a newline.
            text.append(obj.title).append(":").append(obj.content).append("\n")
          }
          val data = text.toString()
          // The toast appears only when copyToClipboard returns true.
          if (copyToClipboard(data, context)) ToastUtil.instance.show("复制成功")
        }
      }
    }
  }
}
