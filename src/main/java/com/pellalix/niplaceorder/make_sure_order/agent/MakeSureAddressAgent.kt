/*
 * Shows the delivery-address cell of the order confirmation page. The adapter is built from the
 * context alone, and the only behaviour added here is a short toast when an item is clicked.
 */
package com.pellalix.niplaceorder.make_sure_order.agent

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.ItemClickInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.evdalin.common.shield.agent.NBaseLightAgent
import makesure.cells.MakeSureAddressAdapter

class MakeSureAddressAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<MakeSureAddressAdapter>(fragment, bridge, pageContainer) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every index and position produces the same toast text. No address is chosen or stored,
        // and the whiteboard is not touched.
        baseViewCell.setOnItemClickListener(object : ItemClickInterface.OnItemClickListener {
            override fun onItemClick(p: View?, index: Int, pos: Int) {

                Toast.makeText(context, "选择地址", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun initCellInterface(): MakeSureAddressAdapter {
        return MakeSureAddressAdapter(context)
    }
}
