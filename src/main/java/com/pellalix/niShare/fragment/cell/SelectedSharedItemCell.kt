/*
 * Shows the agent's goods in one RecyclerView cell, either as a one-column list or as a
 * three-column grid, depending on agent.showGrid. Both adapters are built lazily and share one
 * callback, which reads selection and shared state from the agent's selectedMap and sharedMap and
 * passes count changes back to the agent. Each rebind attaches the adapter and layout manager for
 * the current mode, then fills the adapter with mFilterList when needHideSharedItem is set and
 * with mCommonGoodsModelList otherwise.
 */
package com.pellalix.niShare.fragment.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.view.cell.NiViewCell
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niShare.fragment.adapter.SelectedSharedGridAdapter
import com.pellalix.niShare.fragment.adapter.SelectedSharedLineAdapter
import com.pellalix.niShare.fragment.agent.SelectedSharedItemAgent
import com.pellalix.nishare.R
import com.pellalix.viewmodel.business.model.CommonGoodsModel

class SelectedSharedItemCell(
    context: Context,
    val agent: SelectedSharedItemAgent
) : NiViewCell(context) {
    override fun getLayoutResId(): Int {
        return R.layout.recycler_view
    }

    override fun showDivider(p0: Int, p1: Int): Boolean {
        return false
    }

    var mLayoutManager: LinearLayoutManager? = null
    var mGridLayoutManager: GridLayoutManager? = null
    var mAdapter: BaseQuickAdapter<CommonGoodsModel, BaseViewHolder>? = null

    /**
     * Lazy delays reading callback until first use, after construction has assigned it, since
     * callback is declared below these two properties.
     */
    private val mSelectedSharedLineAdapter by lazy { SelectedSharedLineAdapter(callback) }
    private val mSelectedSharedAdapter by lazy { SelectedSharedGridAdapter(callback) }

    private val callback = object : SelectionCallback {
        override fun isSelected(item: CommonGoodsModel): Boolean {
            // Selection is tested by a non-null lookup and sharing by key presence, so the two
            // checks differ only if these maps can hold null values.
            return agent.selectedMap[item.goodsId] != null
        }

        override fun isShared(item: CommonGoodsModel): Boolean {
            return agent.sharedMap.containsKey(item.goodsId)
        }

        override fun onSelectedCountChange(item: CommonGoodsModel, count: Int): Boolean {
            // The agent's Boolean result is handed back unchanged to the adapter that reported the
            // count change.
            return agent.notifySelectedCountChange(item, count)
        }

    }

    /**
     * Runs on every rebind. Toggling showGrid swaps both the adapter and the layout manager. The
     * null checks cover an update that arrives before onViewCreatedFix has created the managers.
     */
    override fun updateView(view: View?, p1: Int, p2: Int, p3: ViewGroup?) {
        if (view == null) {
            return
        }
        (view as RecyclerView).apply {
            if (agent.showGrid) {
                // The lazy getters return the same instance on every call, so switching from grid
                // to list and back reuses the earlier adapter rather than building a new one.
                mAdapter = getGridAdapter()
                if (mGridLayoutManager == null) {
                    mGridLayoutManager = GridLayoutManager(this@SelectedSharedItemCell.context, 3)
                }
                layoutManager = mGridLayoutManager
            } else {
                mAdapter = getLineAdapter()
                if (mLayoutManager == null) {
                    mLayoutManager = LinearLayoutManager(this@SelectedSharedItemCell.context)
                }
                layoutManager = mLayoutManager
            }
            adapter = mAdapter
            // For example, with needHideSharedItem true the adapter shows only agent.mFilterList,
            // whatever mCommonGoodsModelList holds.
            if (agent.needHideSharedItem) {
                mAdapter?.setList(agent.mFilterList)
            } else {
                mAdapter?.setList(agent.mCommonGoodsModelList)
            }
        }
    }

    override fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix(view, parent, viewType)
        // Each call builds new managers and replaces any that updateView created earlier; the grid
        // always gets 3 spans.
        mLayoutManager = LinearLayoutManager(context)
        mGridLayoutManager = GridLayoutManager(context, 3)
    }

    fun getGridAdapter() = mSelectedSharedAdapter

    fun getLineAdapter() = mSelectedSharedLineAdapter
}
