/*
 * A relative layout that inflates home_commission_view and always shows the commission with the
 * prefix "佣 ¥". When the flag is true, it also shows doubleCommission with the prefix "+";
 * otherwise it hides that text.
 */
package com.pellalix.nicommon.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.pellalix.nicommon.R
import com.pellalix.nicommon.databinding.HomeCommissionViewBinding

class HomeCommissionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    init {
        LayoutInflater.from(context).inflate(R.layout.home_commission_view, this, true)
    }

    fun showCommission(boolean: Boolean, commission: String, doubleCommission: String) {
        val bind = HomeCommissionViewBinding.bind(this)
        // For example, ("12", "3") with true shows "佣 ¥12" next to "+3", and with false shows only
        // "佣 ¥12".
        if (boolean) {
            bind.tvCommission.visibility=View.VISIBLE
            bind.tvCommission.text = "佣 ¥$commission"
            bind.tvDoubleCommission.text = "+$doubleCommission"
            bind.tvDoubleCommission.visibility = View.VISIBLE
        } else {
            bind.tvCommission.text = "佣 ¥$commission"
            bind.tvCommission.visibility=View.VISIBLE
            bind.tvDoubleCommission.visibility = View.GONE
        }
    }


}
