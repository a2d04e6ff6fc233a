/*
 * Clicking removes every child of the given FrameLayout, which dismisses the floating badge.
 */
package com.pellalix.niItem.product_detail.theme.item_discount

import android.view.View
import android.widget.FrameLayout

class ClearLayoutClickListener(private val layout: FrameLayout) : View.OnClickListener {
    override fun onClick(v: View?) {
        layout.removeAllViews()
    }
}
