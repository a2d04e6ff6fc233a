/*
 * Shows a brand card from a ProductDetailBrandAgent: the logo, the name, an activity tip, a
 * horizontal list of recommended items and an activity button. The base class inflates the view
 * from getLayoutResId. onViewCreatedFix wires the RecyclerView, the adapter and the button once
 * per created view. updateView reads agent.model on each bind to fill them, and the section exists
 * only when the model is present and its brandRecommend list is non-empty.
 */
package app.productdetail.cell

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.ext.startFragment
import app.common.util.loadRounderStroke
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import com.pellalix.niItem.product_detail.adapter.ProductBrandAdapter
import com.pellalix.niItem.product_detail.agent.ProductDetailBrandAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailBrandBinding
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

class ProductBrandCell constructor(
        context: Context,
        val agent: ProductDetailBrandAgent
) : NiViewCell(context) {

    override fun getLayoutResId(): Int {
        return R.layout.cell_product_detail_brand
    }

    override fun getSectionCount(): Int {
        // The null check runs first, so model!! is reached only on a non-null model; a null model
        // or a null or empty brandRecommend gives 0.
        return if (!(agent.model == null || agent.model!!.brandRecommend.isNullOrEmpty()))
            1
        else
            0
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        // updateView checks only for a null model, so with an empty brandRecommend it still binds
        // and passes an empty list to the adapter.
        if (agent.model == null) {
            return
        }
        view ?: return
        val viewBinding = CellProductDetailBrandBinding.bind(view)

        viewBinding.ivBrand.loadRounderStroke(agent.model!!.logoUrl, DensityUtil.dpToPxF(2), ColorUtil.getColor(R.color.colorE4E4E4), 1.0F)
        // A null brand name shows as empty text, while activityTitleDesc is assigned as is.
        viewBinding.tvName.text = agent.model!!.brandName ?: ""
        viewBinding.tvTip.text = agent.model!!.activityTitleDesc

        (viewBinding.rvList.adapter as? ProductBrandAdapter)?.setList(agent.model!!.brandRecommend ?: emptyList())
    }

    /**
     * This runs once per created view, so the layout manager, adapter and decoration are not added
     * again on rebind; calling addItemDecoration on each bind would stack dividers.
     */
    override fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {
        val viewBinding = CellProductDetailBrandBinding.bind(view)

        viewBinding.rvList.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // The adapter receives the agent itself.
        viewBinding.rvList.adapter = ProductBrandAdapter(agent)
        // Transparent 5dp dividers space out the recommended items.
        viewBinding.rvList.addItemDecoration(VerticalDividerItemDecoration.Builder(view.context).apply {
            color(Color.TRANSPARENT)
            size(DensityUtil.dpToPx(5))
        }.build())

        viewBinding.btnActivity.setOnClickListener {
            // activityId and productId are read from the agent when the button is clicked, not
            // when the listener is set up.
            agent.startFragment("/item/activity/detail", Bundle().apply {
                putString("activityId", agent.activityId)
                putString("itemId", agent.productId)
            })
        }
    }
}
