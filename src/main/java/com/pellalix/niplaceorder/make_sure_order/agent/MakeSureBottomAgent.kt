/*
 * Adds a fixed bottom bar to the order confirmation page. It inflates a layout, shows a two-size
 * total-price label and makes the pay button open the payment result screen. The bar is attached
 * to the page container only once, during onCreate.
 */
package com.pellalix.niplaceorder.make_sure_order.agent

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.allen.library.SuperButton
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niplaceorder.R
import com.evdalin.common.shield.agent.CommonLightAgent
import app.ext.NavHelper
import app.placeorder.colors.DensityUtil
import androidx.fragment.app.Fragment
import me.gujun.android.span.span

/**
 * 底部合计和支付
 */
class MakeSureBottomAgent(
    hostFragment : Fragment?,
    driverInterface: DriverInterface?,
    pageContainerInterface: PageContainerInterface<*>?) : CommonLightAgent(hostFragment, driverInterface, pageContainerInterface){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val myView = createView(R.layout.cell_make_sure_bottom)



        val tvAllPrice = myView.findViewById<AppCompatTextView>(R.id.tv_all_price)
        val pay = myView.findViewById<SuperButton>(R.id.bt_pay)

        // Builds one styled text with two sizes: the label at 14dp and the amount at 20dp, each
        // converted to pixels.
        val span = span {
            span("合计：") {
                textSize = DensityUtil.dp2px(14)
            }
            span("¥ 888.88") {
                textSize = DensityUtil.dp2px(20)
            }
        }

        span.build()

        tvAllPrice.text = span

        pay.setOnClickListener {
            Toast.makeText(context, "支付",   Toast.LENGTH_SHORT).show()
            // The toast shows first, then this agent's host navigates to the "/payment/result"
            // route.
            NavHelper.startFragment(this, "/payment/result")
        }

        // If the page container is null, the bar is built but never shown.
        commonPageContainer?.addBottomView(myView)
    }
}
