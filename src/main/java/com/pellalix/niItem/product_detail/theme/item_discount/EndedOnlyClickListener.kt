/*
 * bindEndedState sets this on the grey 已结束 button for non-agent users.
 */
package com.pellalix.niItem.product_detail.theme.item_discount

import android.view.View

object EndedOnlyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 已结束

    }
}
