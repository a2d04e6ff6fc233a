/*
 * Shows an overseas-shopping section on the confirm-order page through an adapter cell built from
 * the context. In onCreate, a click listener is attached to that cell. Every item click shows the
 * same short toast, whatever the view, section or row.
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
import makesure.cells.MakeSureHaiTaoAdapter

class MakeSureHaiTaoAgent constructor(
    hostFragment : Fragment?,
    driverInterface: DriverInterface?,
    pageContainerInterface: PageContainerInterface<*>?) : NBaseLightAgent<MakeSureHaiTaoAdapter>(hostFragment, driverInterface, pageContainerInterface){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // The listener ignores its arguments, so no click leads to navigation or data changes.
        baseViewCell.setOnItemClickListener(object : ItemClickInterface.OnItemClickListener {
            override fun onItemClick(view: View?, section: Int, row: Int) {
                Toast.makeText(context, "海淘",  Toast.LENGTH_SHORT).show()
            }

        })
    }

    override fun initCellInterface(): MakeSureHaiTaoAdapter {
        return MakeSureHaiTaoAdapter(context)
    }

}
