/*
 * bindSoldOutState sets this on the grey 已售罄 button for agent-role users.
 */
package com.pellalix.niItem.product_detail.theme.item_discount

import android.view.View

object SoldOutClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 已售罄

    }
}
