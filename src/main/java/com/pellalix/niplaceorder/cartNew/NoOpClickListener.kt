/*
 * Singleton click listener that ignores every click it receives.
 */
package com.pellalix.niplaceorder.cartNew

import android.view.View

object NoOpClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
