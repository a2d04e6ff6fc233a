/*
 * Shows the product's size options in a wrapping Flexbox list with an expand/collapse toggle.
 * onCreateView builds the list and adapter and attaches SpecsExpandClickListener to tvAll.
 * updateView feeds sizeList and selectedId into the adapter and decides whether the toggle is
 * needed. Both the toggle and updateView write the list height, switching it between 105 dp and
 * WRAP_CONTENT, so an update while the toggle is visible puts the list back to 105 dp.
 */
package app.productdetail.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.setDrawableRight
import app.view.cell.NiViewCell
import com.google.android.flexbox.FlexboxLayoutManager
import com.pellalix.niItem.product_detail.adapter.ProductSpecificationsAdapter
import com.pellalix.niItem.product_detail.agent.ProductSpecificationsAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductSpecificationsBinding

class ProductSpecificationsCell(context: Context, private val agent: ProductSpecificationsAgent) :
  NiViewCell(context) {

  override fun getSectionCount(): Int {
    // A null model or a null sizeList counts as empty and gives zero sections.
    return if (agent.model?.sizeList?.isNotEmpty() == true) 1 else 0
  }

  override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
    val binding = CellProductSpecificationsBinding.inflate(LayoutInflater.from(context), parent, false)

    with(binding) {
      rvList.layoutManager = FlexboxLayoutManager(context)
      // Without a model, the adapter is told items cannot be added.
      rvList.adapter = ProductSpecificationsAdapter(agent.model?.isItemCanPlus ?: false,agent)
      tvAll.setOnClickListener(SpecsExpandClickListener(this))
    }

    return binding.root
  }

  /**
   * 展开/收起
   */
  class SpecsExpandClickListener(private val binding: CellProductSpecificationsBinding) :
    View.OnClickListener {

    override fun onClick(v: View) {
      with(binding) {
        val layoutParams = rvList.layoutParams
        // A WRAP_CONTENT height counts as expanded, so a tap collapses the list to 105 dp; any
        // other height expands it.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
          tvAll.setDrawableRight(R.drawable.icon_ppzy_zk_gray)
          layoutParams.height = DensityUtil.dpToPx(105)
        } else {
          tvAll.setDrawableRight(R.drawable.icon_ppzy_yc)
          layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Reassigning layoutParams applies the new height and triggers a new layout.
        rvList.layoutParams = layoutParams
      }
    }
  }

  override fun updateView(view: View?, section: Int, row: Int, parent: ViewGroup?) {
    if (view == null || agent.model == null) return

    val binding = CellProductSpecificationsBinding.bind(view)
    with(binding) {
      if (rvList.adapter != null) {
        val adapter = rvList.adapter as ProductSpecificationsAdapter
        adapter.setList(agent.model?.sizeList ?: listOf())
        adapter.selectedSkuId = agent.selectedId
        // If the layout manager holds as many child views as the adapter has items, for example 6
        // of 6, the toggle is hidden and the list wraps its content; otherwise the list is capped
        // at 105 dp.
        if (adapter.itemCount == (rvList.layoutManager?.childCount ?: 0)) {
          tvAll.visibility = View.GONE
          val layoutParams = rvList.layoutParams
          layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
          rvList.layoutParams = layoutParams
        } else {
          tvAll.visibility = View.VISIBLE
          val layoutParams = rvList.layoutParams
          layoutParams.height = DensityUtil.dpToPx(105)
          rvList.layoutParams = layoutParams
        }
      }
    }
  }
}
