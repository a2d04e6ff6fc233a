/*
 * Shows one delivery-instructions row whose text, arrow and tap action all come from the
 * DeliverTipListener. There is one section when the listener returns non-empty instructions and
 * none when they are empty. updateView reads the text, arrow flag and click handler from the
 * listener again on every call.
 */
package app.productdetail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.pellalix.niitem.databinding.CellProductDetailTipBinding

class ProductDeliveryTipCell(
  context: Context,
  val listener: DeliverTipListener
) : NiViewCell(context) {

  override fun getSectionCount(): Int {
    return if (listener.getDeliverInstructions().isEmpty()) 0 else 1
  }

  override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
    val binding =
      CellProductDetailTipBinding.inflate(LayoutInflater.from(context), parent, false)
    return binding.root
  }

  override fun updateView(view: View?, section: Int, row: Int, parent: ViewGroup?) {
    if (view == null) return
    val binding = CellProductDetailTipBinding.bind(view)
    with(binding) {
      tvTip.text = listener.getDeliverInstructions()

      if (listener.showDeliverNext()) {
        ivDeliverNext.visibility = View.VISIBLE
      } else {
        // INVISIBLE rather than GONE keeps the arrow's space, so the tip text does not shift when
        // the arrow toggles.
        ivDeliverNext.visibility = View.INVISIBLE
      }

      // Setting the listener on each update replaces the previous one instead of adding another.
      layoutTip.setOnClickListener {
        listener.startDeliverDialog()
      }
    }
  }

  interface DeliverTipListener {
    fun getDeliverInstructions(): String
    fun showDeliverNext(): Boolean
    fun startDeliverDialog()
  }


}
