/*
 * Builds the cart's bottom bar once, in onCreate. It inflates the bar layout, wires the select-all
 * and settle/delete buttons, sets the total-price text and hands the view to the page container as
 * a bottom view. This agent keeps no state and never updates the price text again. The settle
 * button shows a toast and then opens the "/order/confirm" route.
 */
package com.pellalix.niplaceorder.cart.agent

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.common.base.router.startFragment
import app.placeorder.colors.DensityUtil
import com.allen.library.SuperButton
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.R
import com.evdalin.common.shield.agent.CommonLightAgent
import me.gujun.android.span.span

class SCBottomAgent(
    fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?
) : CommonLightAgent(fragment, bridge, pageContainer) {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val containerView = createView(R.layout.sc_bottom_cell)
        val tvSelectAll = containerView.findViewById<AppCompatTextView>(R.id.tv_select_all)
        val btSettlementOrDelete = containerView.findViewById<SuperButton>(R.id.bt_settlement_delete)
        val tvTotalPrice = containerView.findViewById<AppCompatTextView>(R.id.tv_price)
        tvSelectAll.setOnClickListener {
            Toast.makeText(context, "全选", Toast.LENGTH_SHORT).show()
        }
        btSettlementOrDelete.setOnClickListener {
            Toast.makeText(context, "结算或删除", Toast.LENGTH_SHORT).show()
            startFragment("/order/confirm")
        }
        // The total line is the label at 14sp, a space, then the amount at 20sp; the amount is the
        // fixed text "¥ 0.00".
        val charSequence = span {
            span("合计:") {
                textSize = DensityUtil.spToPx(14)
            }
            span(" ")
            span("¥ 0.00") {
                textSize = DensityUtil.spToPx(20)
            }
        }
        charSequence.build()
        tvTotalPrice.text = charSequence
        // If commonPageContainer is null, the bar is built but never attached.
        commonPageContainer?.addBottomView(containerView)
    }
}
