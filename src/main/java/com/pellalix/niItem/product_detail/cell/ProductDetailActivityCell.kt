/*
 * Shows the activity text held in activityInfo as one tappable marquee row, or no section at all
 * while that span is empty. Creating and binding the view both keep a weak reference to the text
 * view, and pauseMarqueeIfRunning and resetMarquee act through that reference. Taps on the text go
 * to the listener. updateView sets the text only while the view's text is still empty, then
 * toggles scrolling.
 */
package com.pellalix.niItem.product_detail.cell

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.view.cell.NiViewCell
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.CellProductDetailActivityBinding
import com.evdalin.common.view.MarqueeTextView
import me.gujun.android.span.Span
import me.gujun.android.span.span
import java.lang.ref.WeakReference

class ProductDetailActivityCell(context: Context, private val listener: OnItemClickListener2) : NiViewCell(context) {
    /**
     * Weak so the cell does not keep the text view from being collected. It is null until a view
     * is created or bound, and then pause and reset do nothing.
     */
    private var viewRef: WeakReference<MarqueeTextView>? = null
    var activityInfo: Span = span { }

    override fun getSectionCount(): Int {
        // An empty span yields zero sections, so the row is not shown at all.
        return if (activityInfo.isEmpty()) 0 else 1
    }

    override fun getLayoutResId(): Int = R.layout.cell_product_detail_activity

    override fun onViewCreatedFix(view: View, parent: ViewGroup?, viewType: Int) {
        super.onViewCreatedFix(view, parent, viewType)
        CellProductDetailActivityBinding.bind(view).apply {
            viewRef = WeakReference(tvActivity)
            tvActivity.setOnClickListener { listener.onItemClick() }
        }
    }

    override fun updateView(view: View?, sectionPosition: Int, rowPosition: Int, parent: ViewGroup?) {
        if (activityInfo.isEmpty()) return

        if (view == null) return

        CellProductDetailActivityBinding.bind(view).apply {
            // Refreshed on every bind because a recycled view can differ from the one captured at
            // creation.
            viewRef = WeakReference(tvActivity)
            // The text is only set once so a running marquee is not restarted
            if (tvActivity.text.isNotEmpty()) return

            tvActivity.text = activityInfo
            tvActivity.toggleScroll()
        }
    }

    fun pauseMarqueeIfRunning() {
        viewRef?.get()?.let {
            // Checking isScrolling first means toggleScroll here only stops a running marquee and
            // never starts a stopped one.
            if (it.isScrolling()) {
                it.toggleScroll()
            }
        }
    }

    fun resetMarquee() {
        viewRef?.get()?.resetScroll()
    }

    interface OnItemClickListener2 {
        fun onItemClick()
    }
}
