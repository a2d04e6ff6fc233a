/*
 * bindEndedState sets this on the grey 已结束 button for agent-role users.
 */
package com.pellalix.niItem.product_detail.theme.item_discount

import android.view.View

object EndedClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 结束

    }
}
