/*
 * Shows a single horizontal strip of brands when the listener has any groups, and nothing
 * otherwise. onCreateView sets up the strip once and passes the listener to ItemBrandAdapter.
 * updateView pushes fresh copies of the listener's nested lists into that adapter on each bind. A
 * one-shot flag on the listener lets the host ask for a selection reset on the next bind, and the
 * cell clears that flag itself so the reset happens once.
 */
package material.brand.cell

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import com.pellalix.material.databinding.CellMaterialBrandListBinding
import com.pellalix.material.main_material.adapter.ItemBrandAdapter
import com.pellalix.viewmodel.business.model.MainMaterialBrand
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

class BrandListSection(context: Context, private val listener: BrandListListener) : NiViewCell(context) {

    override fun getSectionCount(): Int {
        // Only an empty outer list hides the strip; a list holding only empty inner lists still
        // yields one section.
        return if (listener.materialBrandModelList.isEmpty()) {
            0
        } else {
            1
        }
    }

    override fun onCreateView(parent: ViewGroup?, viewType: Int): View {
        val binding = CellMaterialBrandListBinding.inflate(LayoutInflater.from(context), parent, false).apply {
            rvList.also { recyclerView ->
                val layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
                recyclerView.layoutManager = layoutManager
                // transparent 4dp spacer between brands
                val decoration = VerticalDividerItemDecoration.Builder(recyclerView.context).apply {
                    size(DensityUtil.dp(4))
                    colorResId(android.R.color.transparent)
                }
                recyclerView.addItemDecoration(decoration.build())
                // updateView finds this adapter again by safe cast, so changing its type would
                // stop all updates.
                recyclerView.adapter = ItemBrandAdapter(listener)
            }
        }
        return binding.root
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view?.let { view ->
            val binding = CellMaterialBrandListBinding.bind(view)
            binding.rvList.run {
                (adapter as? ItemBrandAdapter)?.let { adapter ->
                    if (listener.needResetPosition()) {
                        // The flag is cleared first so that later binds keep the current selection
                        // instead of resetting on every refresh.
                        listener.setNeedResetPosition(false)
                        // The reset runs before the new list is set.
                        adapter.setSelection(0, 0)
                    }
                    // Each inner list is copied, so [[a, b], [c]] becomes two new mutable lists
                    // owned by the adapter, and the listener's lists stay untouched.
                    adapter.setList(listener.materialBrandModelList.map { it.toMutableList() })
                }
            }
        }
    }

    interface BrandListListener {
        /**
         * Each outer entry becomes one adapter item holding its group of brands.
         */
        val materialBrandModelList: List<List<MainMaterialBrand>>
        fun needResetPosition(): Boolean
        fun setNeedResetPosition(needResetPosition: Boolean)
        fun onBrandClick(rowPosition: Int, brand: MainMaterialBrand)
    }
}
