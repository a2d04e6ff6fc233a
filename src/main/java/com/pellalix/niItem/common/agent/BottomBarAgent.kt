/*
 * Builds a bottom bar from the common_bottom_bar_cell layout in onCreate and attaches it to the
 * common page container. It wires four buttons: home, shopping cart, and left and right buttons
 * whose labels are set here. Each click only shows a short toast with a fixed label.
 */
package com.pellalix.niItem.common.agent

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.CommonLightAgent

import com.pellalix.niitem.R

class BottomBarAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : CommonLightAgent(fragment, bridge, pageContainer) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new view is inflated on each onCreate. It appears only once addBottomView below adds
        // it to the page.
        val btView = createView(R.layout.common_bottom_bar_cell)
        val arguments = arguments
        btView.findViewById<View>(R.id.bt_home).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(context, "首页", Toast.LENGTH_SHORT).show()
            }
        })
        btView.findViewById<View>(R.id.bt_shopping_cart)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Toast.makeText(context, "购物车", Toast.LENGTH_SHORT).show()
                }
            })

        // bt_left and bt_right are looked up as AppCompatButton so their text can be set. The
        // layout must declare them with a compatible type, or the cast fails here.
        val btLeft = btView.findViewById<AppCompatButton>(R.id.bt_left)
        btLeft.text = "转发会场"
        btLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(context, "左边的按钮", Toast.LENGTH_SHORT).show()
            }
        })

        val btRight = btView.findViewById<AppCompatButton>(R.id.bt_right)
        btRight.text = "转发海报"
        btRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(context, "右边的按钮", Toast.LENGTH_SHORT).show()
            }
        })

        // If commonPageContainer is null, the bar is built and its listeners are wired, but it is
        // never shown.
        commonPageContainer?.addBottomView(btView)
    }
}
