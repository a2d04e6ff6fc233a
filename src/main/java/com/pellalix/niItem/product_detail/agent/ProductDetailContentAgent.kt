/*
 * Takes the product detail model that is posted on the whiteboard under KEY_PRODUCT_DETAIL and
 * turns it into state for one content cell. On each model it stores the model, rebuilds the image
 * list from two comma-separated fields, and asks the cell manager to redraw. The cell it creates
 * receives this agent.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.cell.ProductDetailContentCell
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent

class ProductDetailContentAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) :
    NBaseLightAgent<ProductDetailContentCell>(fragment, bridge, pageContainer) {

    var model: ProductDetailModel? = null
        private set
    /**
     * Rebuilt from scratch on each model. The imageUrl entries come first in reverse order, then
     * the imgMaterial entries in their own order. For example, imageUrl "a,b" and imgMaterial "c"
     * give [b, a, c].
     */
    val materialImgs = mutableListOf<String>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                model = it
                materialImgs.clear()
                if (!it.imageUrl.isNullOrEmpty()) {
                    val s = it.imageUrl!!.split(",")
                    if (s.isNotEmpty()) {
                        materialImgs.addAll(s.toList().reversed())
                    }
                }

                if (!it.imgMaterial.isNullOrEmpty()) {
                    val s = it.imgMaterial!!.split(",")
                    materialImgs.addAll(s)
                }
                hostCellManager?.notifyCellChanged()
            }
        }
    }


    override fun initCellInterface(): ProductDetailContentCell {
        return ProductDetailContentCell(context, this)
    }
}
