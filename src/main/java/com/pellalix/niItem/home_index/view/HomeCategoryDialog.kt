/*
 * Shows a partial-shadow popup listing category tabs in a three-column grid, capped at
 * three-fifths of screen height. Tapping a grid item records its position and closes the popup,
 * while the icon closes it with no change. On dismissal the recorded position reaches the listener
 * only if it differs from the starting one, so selectedPosition is the state shared between click
 * handling and dismissal.
 */
package com.pellalix.niItem.home_index.view

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.placeorder.colors.DensityUtil
import com.lxj.xpopup.impl.PartShadowPopupView
import com.pellalix.niItem.home_index.adapter.ItemHomeCategoryAdapter
import com.pellalix.niitem.R
import com.pellalix.nikit.recycleview.manager.GridSpaceItemDecoration
import com.pellalix.viewmodel.business.api.marketing.model.CategoryTabModel

class HomeCategoryDialog(
    context: Context,
    val datas: List<CategoryTabModel>,
    val initialPosition: Int,
    val listener: OnCategorySelectedListener
): PartShadowPopupView(context) {
    interface OnCategorySelectedListener {
        fun onCategorySelected(position: Int)
    }

    /**
     * Starts equal to initialPosition, so closing without a tap suppresses the callback.
     */
    private var selectedPosition = initialPosition

    override fun getImplLayoutId(): Int {
        return R.layout.view_home_category_dialog
    }

    override fun getMaxHeight(): Int {
        // Multiplying before dividing keeps precision: a 2000px screen gives 1200px.
        return DensityUtil.getScreenHeight() * 3 / 5
    }

    override fun onCreate() {
        super.onCreate()
        val recyce = findViewById<RecyclerView>(R.id.rv_list)
        val layoutManager = GridLayoutManager(context,3)
        val adapter = ItemHomeCategoryAdapter()
        // Tapping the already-selected item still closes the popup but reports nothing.
        adapter.setOnItemClickListener { _, _, position ->
            selectedPosition = position
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_all_type).setOnClickListener {
            dismiss()
        }
        recyce.adapter = null
        recyce.layoutManager = layoutManager
        // Adds the three-column, 10dp spacing decoration only when none exists, so spacing does
        // not stack.
        if (recyce.itemDecorationCount == 0) {
            recyce.addItemDecoration(
                GridSpaceItemDecoration(
                    3,
                    0,
                    DensityUtil.dpToPx(10)
                )
            )
        }
        recyce.adapter = adapter
        // Highlights initialPosition and fills the adapter with a mutable copy of datas.
        adapter.setSelectedPosition(initialPosition)
        adapter.setList(datas.toMutableList())

    }

    // Notifies the listener only when the selection changed while the popup was open
    override fun onDismiss() {
        super.onDismiss()
        if (selectedPosition != initialPosition) {
            listener.onCategorySelected(selectedPosition)
        }
    }


}
