/*
 * Reacts to select-all updates by swapping the count text's left icon and revealing the bottom
 * bar.
 */
package com.pellalix.material.activity_material

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.placeorder.colors.setDrawableLeft
import com.pellalix.material.R
import rx.functions.Action1

class SelectAllCallback<T>(private val selectCountView: AppCompatTextView, private val bottomView: View) : Action1<Any> {

    override fun call(value: Any?) {
        // Non-Boolean values are ignored; the bar is only ever shown here, never hidden again.
        if (value is Boolean) {
            when {
                value -> selectCountView.setDrawableLeft(R.drawable.icon_select_sel)
                else -> selectCountView.setDrawableLeft(R.drawable.icon_select_nor)
            }
            if (bottomView.visibility == View.INVISIBLE) {
                bottomView.visibility = View.VISIBLE
            }
        }
    }
}
