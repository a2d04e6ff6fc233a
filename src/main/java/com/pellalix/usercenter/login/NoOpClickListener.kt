/*
 * Click listener whose onClick does nothing, shared as a single object.
 */
package com.pellalix.usercenter.login

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) = Unit
}
