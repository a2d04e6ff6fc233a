/*
 * A frame layout that inflates common_commission_view into itself and switches between a plain
 * commission text and a double-commission block. Every method binds the already inflated layout
 * again instead of keeping a binding. setDoubleCommission and applyRoundedBackground return the
 * view so that calls can be chained.
 */
package com.pellalix.nicommon.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.placeorder.colors.DensityUtil
import com.pellalix.nicommon.R
import com.pellalix.nicommon.databinding.CommonCommissionViewBinding

class CommissionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.common_commission_view, this, true)
    }

    fun showCommission(boolean: Boolean, commission: String, doubleCommission: String) {
        val bind = CommonCommissionViewBinding.bind(this)
        // True shows only the double-commission block with doubleCommission, and false shows only
        // tvCommission with commission; the hidden text keeps its old value.
        if (boolean) {
            bind.tvDoubleCommission.text = doubleCommission
            bind.tvCommission.visibility = View.GONE
            bind.flDoubleCommission.visibility = View.VISIBLE
        } else {
            bind.tvCommission.text = commission
            bind.tvCommission.visibility = View.VISIBLE
            bind.flDoubleCommission.visibility = View.GONE
        }
    }

    /**
     * This acts like showCommission(true, ...) but accepts styled text.
     */
    fun setDoubleCommission(doubleCommission: SpannableStringBuilder): CommissionView {
        val bind = CommonCommissionViewBinding.bind(this)
        bind.tvDoubleCommission.text = doubleCommission
        bind.tvCommission.visibility = View.GONE
        bind.flDoubleCommission.visibility = View.VISIBLE
        return this
    }

    fun applyRoundedBackground(): CommissionView {
        val bind = CommonCommissionViewBinding.bind(this)
        // The 50 dp radius is converted to pixels, and the null-safe chain skips the call when the
        // text view has no shape builder.
        bind.tvDoubleCommission.shapeBuilder?.setCornersRadius(DensityUtil.dpToPxF(50f))?.into(bind.tvDoubleCommission)
        return this
    }


}
