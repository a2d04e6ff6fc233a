/*
 * Exposes two things to the dispatch cell: whether the product uses the isWph mode, and a
 * "province city" address line. Both are derived from each product-detail model on the whiteboard.
 * When the model carries both province and city, they become the address and are saved to the
 * session. When it lacks them, the saved session address is used instead. selectedDispatchAddress
 * opens the address list screen with an empty bundle.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ext.startFragment
import app.common.util.isTrueString
import app.productdetail.cell.DispatchCell
import app.session.UserSessionManager
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.viewmodel.business.bean.DispatchAddressBean
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent

class ProductDetailDispatchAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<DispatchCell>(fragment, bridge, pageContainer), DispatchCell.DispatchListener {

    /**
     * Only the whiteboard callback writes this; the cell can read it but not change it.
     */
    override var isWph = false
        private set
    override var dispatchAddress: String = ""
        private set

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it !is ProductDetailModel) return@subscribeWhiteBoard
            isWph = it.isWph.isTrueString()
            // Asks for the cell to be laid out again; it binds on that later pass, from both
            // properties as this model leaves them below.
            updateAgentCell()
            // When isWph is false, dispatchAddress is left as it was, so an address from an
            // earlier model stays.
            if (!isWph) return@subscribeWhiteBoard
            if (!it.province.isNullOrEmpty() && !it.city.isNullOrEmpty()) {
                // For example, province "A" and city "B" give "A B".
                dispatchAddress = "${it.province ?: ""} ${it.city ?: ""}"
                // Saving it here makes this address the fallback for later models that arrive
                // without one.
                UserSessionManager.saveDispatchAddress(
                    DispatchAddressBean(
                        it.city!!,
                        it.province!!
                    )
                )
                return@subscribeWhiteBoard
            }
            // Fall back to the saved address when the model carries none
            val address = UserSessionManager.getDispatchAddress()
            // With no saved address either, dispatchAddress keeps its previous value, which is ""
            // at first.
            if (address != null) {
                dispatchAddress = "${address.province} ${address.city}"
            }
        }
    }

    override fun selectedDispatchAddress() {
        startFragment(
            "/item/detail/wph_list",
            Bundle()
        )
    }

    override fun initCellInterface(): DispatchCell {
        return DispatchCell(context, this)
    }
}
