/*
 * Shows one section, one screen high, holding a category list and a goods list, but only after the
 * listener reports the front categories as loaded. All state lives in the listener: the selected
 * category index, the goods data, the tabs and the refresh flag. The cell reads that state on each
 * updateView and writes back only the selected index. Picking a tab stores the index and asks for
 * a refresh. Scrolling down to the end of the goods asks for another page.
 */
package com.pellalix.niItem.brand_domain.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.placeorder.colors.DensityUtil
import app.view.cell.NiViewCell
import brand.venue.theme.CouponButtonTheme
import com.pellalix.niItem.brand_domain.adapter.BrandCategoryTabAdapter
import com.pellalix.niItem.brand_domain.adapter.FloatItemAdapter
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellBrandFloatItemsBinding
import com.pellalix.viewmodel.business.bean.DelegateBrandMultiFloatModel
import com.pellalix.viewmodel.business.model.BrandVenueFrontCategory

/**
 * The venue's goods, one screen high, once the venue's categories have loaded: the category tabs
 * down the left, the goods with their size filter on the right. Scrolling to the end of the goods
 * loads the next page; the page's NestedScrollLayout2 learns of both lists through the listener.
 */
class BrandFloatItemCell(context: Context, private val listener: IbrandFloat) : NiViewCell(context),
    BrandCategoryTabAdapter.Listener {

    /**
     * The host's side of the cell: it owns the data, paging and selection, and receives both lists
     * for nested scrolling.
     */
    interface IbrandFloat {
        var selectedFrontCategoryIndex: Int
        val itemAdapterListener: FloatItemAdapter.ItemActionListener
        val sortAttr: Array<Int>
        val theme: CouponButtonTheme
        val data: ArrayList<DelegateBrandMultiFloatModel>
        val isForRefresh: Boolean
        val categoryTabs: List<BrandVenueFrontCategory>
        fun hasLoadFront(): Boolean
        fun hasMoreItems(): Boolean
        fun loadMore()
        fun refreshProductItem(needClearAttr: Boolean)
        fun registerContent(root: View)
        fun registerCategoryView(root: RecyclerView)
        fun registerMainChild(root: RecyclerView)
    }

    /**
     * With zero sections nothing is created, so no list exists before the front categories load.
     */
    override fun getSectionCount() = if (listener.hasLoadFront()) 1 else 0

    override fun getLayoutResId() = R.layout.cell_brand_float_items

    override fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {
        val binding = CellBrandFloatItemsBinding.bind(view)
        // A view without layoutParams gets match-parent ones first; the height is then fixed to
        // the screen, so each list scrolls inside one screen.
        view.layoutParams = (view.layoutParams ?: ViewGroup.LayoutParams(-1, -1)).apply { height = DensityUtil.getScreenHeight() }
        binding.rvCategory.layoutManager = LinearLayoutManager(context)
        binding.rvCategory.adapter = BrandCategoryTabAdapter(this)
        binding.rvItems.layoutManager = LinearLayoutManager(context)
        binding.rvItems.adapter = FloatItemAdapter(listener.itemAdapterListener)
        binding.rvItems.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false only
                // at the bottom, so loadMore runs only when the end is reached and hasMoreItems
                // allows.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && listener.hasMoreItems()) listener.loadMore()
            }
        })
        // Registration happens only here, once per created view; updateView does not repeat it.
        listener.registerContent(view)
        listener.registerCategoryView(binding.rvCategory)
        listener.registerMainChild(binding.rvItems)
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        view ?: return
        val binding = CellBrandFloatItemsBinding.bind(view)
        // toList copies, so the adapters get snapshots; later changes to the listener's lists show
        // only on the next updateView.
        binding.rvCategory.visibility = if (listener.categoryTabs.isEmpty()) View.GONE else View.VISIBLE
        (binding.rvCategory.adapter as? BrandCategoryTabAdapter)?.setList(listener.categoryTabs.toList())
        (binding.rvItems.adapter as? FloatItemAdapter)?.setList(listener.data.toList())
        // After a refresh, such as a tab change, the goods start again from the first row.
        if (listener.isForRefresh) binding.rvItems.scrollToPosition(0)
    }

    override fun getPlaceholderRes() = listener.theme.iconRes

    override fun selectTab(index: Int) {
        listener.selectedFrontCategoryIndex = index
        // true asks for the goods refresh with the size filter cleared, since a new category
        // starts unfiltered.
        listener.refreshProductItem(true)
    }

    override fun getSelectedColor() = listener.theme.labelColor

    override fun getSelectedIndex() = listener.selectedFrontCategoryIndex
}
