/*
 * Shows the product's service guarantees. On creation it insets the page divider by 12 on the left
 * and right. It then copies the service list from each product-detail model on the whiteboard into
 * serviceItems and asks the cell manager to redraw. The cell is built with this agent, which is
 * how it reaches serviceItems.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.productdetail.cell.EnsureCell
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.PageDividerThemeParams
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.ServiceListItem
import com.evdalin.common.shield.agent.NBaseLightAgent

class ProductDetailEnsureAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<EnsureCell>(fragment, bridge, pageContainer) {

    /**
     * The same list instance is cleared and refilled on each model, never reassigned, and only
     * this class can set it.
     */
    var serviceItems = ArrayList<ServiceListItem>()
        private set

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        feature.setPageDividerTheme(PageDividerThemeParams.dividerLeftOffset(12))
        feature.setPageDividerTheme(PageDividerThemeParams.dividerRightOffset(12))
        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                // Clearing first means a model with a null or empty service list leaves nothing to
                // show.
                serviceItems.clear()
                if (!it.serviceTag?.list.isNullOrEmpty()) {
                    serviceItems.addAll(it.serviceTag!!.list!!)
                }
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    override fun initCellInterface(): EnsureCell {
        return EnsureCell(context, this)
    }

}
