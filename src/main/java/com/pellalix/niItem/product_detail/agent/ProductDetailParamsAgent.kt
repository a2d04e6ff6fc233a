/*
 * Holds the parameter rows for the product detail params cell, taken from the product detail model
 * on the whiteboard. Each update clears the list, then copies every item whose title is not the
 * specification entry.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.productdetail.cell.ProductParamsCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.model.NewDetailListItem
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent

class ProductDetailParamsAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ProductParamsCell>(fragment, bridge, pageContainer) {

    /**
     * Only the contents of this instance change, so a cell holding the reference sees updates in
     * place.
     */
    var paramsList = ArrayList<NewDetailListItem>()
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                // The redraw is requested only in the non-empty branch below.
                paramsList.clear()
                if (!it.newDetailList.isNullOrEmpty()) {
                    val newList = it.newDetailList!!.filter { item ->
                        (item.title != "规格") //过滤掉规格参数
                    }
                    paramsList.addAll(newList)
                    hostCellManager?.notifyCellChanged()
                }
            }
        }

    }

    override fun initCellInterface(): ProductParamsCell = ProductParamsCell(context, this)

}
