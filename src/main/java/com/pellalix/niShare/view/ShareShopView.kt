/*
 * A BasicShareView that inflates view_shares_shop into itself at construction, so getContentView
 * can find its child right after the view is built.
 */
package com.pellalix.niShare.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.pellalix.nishare.R
import com.evdalin.common.view.BasicShareView

class ShareShopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BasicShareView(context,attrs,defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_shares_shop,this,true)
    }

    /**
     * The lookup runs by id on every call and fails at runtime if view_content is absent or not a
     * ConstraintLayout.
     */
    fun getContentView(): ConstraintLayout {
        return findViewById<ConstraintLayout>(R.id.view_content)
    }
}
