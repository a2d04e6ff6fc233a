/*
 * Shows floating-layer entries, each with an image loaded from floatingLayerUrl. Tapping the click
 * area hides the entry, then passes its FloatParams to the adapter's optional listener through a
 * private FloatClickListener. The entry is made visible again on every bind.
 */
package com.pellalix.niItem.home.adapter

import android.view.View
import app.common.base.ext.loadInside
import app.common.base.ext.setInvisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.ItemFloatViewBinding
import com.pellalix.viewmodel.business.model.FloatParams

//浮层
class FloatViewAdapter: BaseQuickAdapter<FloatParams, BaseViewHolder>(R.layout.item_float_view) {

    /**
     * Optional receiver of taps; when it is null, a tap still hides the entry.
     */
    var listener: OnFloatClickListener? = null

    override fun convert(holder: BaseViewHolder, item: FloatParams) {
        ItemFloatViewBinding.bind(holder.itemView).apply {
            // Reset on every bind because a recycled view may still be hidden from an earlier tap.
            root.setInvisible(invisible = false)
            ivFloat.loadInside(url = item.floatingLayerUrl)

            clickArea.setOnClickListener(FloatClickListener(this, this@FloatViewAdapter, item))
        }
    }

    /**
     * Holds the binding, the adapter and the item so the tap can hide that exact row and read the
     * adapter's current listener at click time.
     */
    private class FloatClickListener(private val binding: ItemFloatViewBinding,
                                     private val adapter: FloatViewAdapter,
                                     private val params: FloatParams)
        : View.OnClickListener {

        override fun onClick(v: View?) {
            // Hiding runs before the callback, so the row disappears even if no listener is set.
            binding.root.setInvisible(invisible = true)
            adapter.listener?.onFloatClick(params)
        }
    }

    interface OnFloatClickListener {
        fun onFloatClick(params: FloatParams)
    }
}
