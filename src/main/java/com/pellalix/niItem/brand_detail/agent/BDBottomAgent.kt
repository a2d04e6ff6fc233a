/*
 * Builds the brand detail page's bottom bar from the bd_bottom_cell layout in onCreate. It sets
 * the two button labels in code and gives each of the three clickable views a short toast. It then
 * hands the view to the page container's bottom area.
 */
package com.pellalix.niItem.brand_detail.agent

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niitem.R
import com.evdalin.common.shield.agent.CommonLightAgent

/**
 * 品牌详情底部
 */
class BDBottomAgent constructor(fragment: Fragment?,
                                bridge: DriverInterface?,
                                pageContainer: PageContainerInterface<*>?): CommonLightAgent(fragment, bridge, pageContainer) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        val bottomView = createView(R.layout.bd_bottom_cell)

        val bundle = arguments

        // A plain View type is enough here, because only a click listener is attached.
        val tvAddPrice: View = bottomView.findViewById(R.id.tv_add_price)
        tvAddPrice.setOnClickListener {
            Toast.makeText(context, "加价设置",  Toast.LENGTH_SHORT).show()
        }
        val bt_left = bottomView.findViewById<AppCompatButton>(R.id.bt_left)
        // Labels set here replace any text the layout defines for these buttons.
        bt_left.text = "选择转发"
        bt_left.setOnClickListener {
            Toast.makeText(context, "选择转发", Toast.LENGTH_SHORT).show()
        }
        val bt_right = bottomView.findViewById<AppCompatButton>(R.id.bt_right)
        bt_right.text = "整场转发"
        bt_right.setOnClickListener {
            Toast.makeText(context, "整场转发", Toast.LENGTH_SHORT).show()
        }

        // If commonPageContainer is null, the bar is built but never attached.
        commonPageContainer?.addBottomView(bottomView)
    }


}
