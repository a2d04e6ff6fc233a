/*
 * bindSoldOutState sets this on the grey forward button for agent-role users.
 */
package com.pellalix.niItem.product_detail.theme.item_discount

import android.view.View

object SoldOutForwardClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        //转发
    }
}
