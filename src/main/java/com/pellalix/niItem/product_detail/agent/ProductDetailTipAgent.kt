/*
 * Fills a delivery-tip cell from whichever model is posted under KEY_PRODUCT_DETAIL, either a
 * ProductDetailModel or an ActivityDetailRepsonse. The subscription writes three fields and then
 * notifies the host. ProductDeliveryTipCell reads those fields back through the DeliverTipListener
 * callbacks. startDeliverDialog shows the stored items in a bottom sheet, so it reflects the last
 * model that had non-empty instructions.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.popup.bottom_sheet.BottomDescListDialog
import com.pellalix.popup.model.PopupBottomDescListModel
import com.pellalix.viewmodel.business.model.ActivityDetailRepsonse
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.productdetail.cell.ProductDeliveryTipCell

class ProductDetailTipAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ProductDeliveryTipCell>(fragment, bridge, pageContainer), ProductDeliveryTipCell.DeliverTipListener {
    /**
     * Stays empty until a model arrives with non-empty delivery instructions.
     */
    private var mDeliverInstructions: String = ""
    /**
     * Cleared and refilled on each qualifying update; this same instance is passed to the dialog.
     */
    private val mDeliverItemList = ArrayList<PopupBottomDescListModel>()
    /**
     * Only true when the last qualifying model had at least one service entry.
     */
    private var mShowDeliverNext: Boolean = false
    
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            // Values of any other type posted under this key are ignored.
            when(it) {
                is ProductDetailModel -> {
                    // A model with null or empty instructions leaves the previous text and items
                    // in place and sends no refresh.
                    if (!it.deliverInstructions.isNullOrEmpty()) {
                        mDeliverInstructions = it.deliverInstructions ?: ""
                        val list = it.serviceTag?.list ?: emptyList()
                        mDeliverItemList.clear()
                        for (info in list) {
                            // A null name or description becomes an empty string, so every entry
                            // still produces a row.
                            val title = info.name ?: ""
                            val description = info.description ?: ""
                            mDeliverItemList.add(PopupBottomDescListModel(title, description))
                        }
                        // For example, two service entries give true and zero give false, letting
                        // the cell hide its next affordance.
                        mShowDeliverNext = mDeliverItemList.isNotEmpty()
                        hostCellManager?.notifyCellChanged()
                    }
                }
                is ActivityDetailRepsonse -> {
                    if (!it.deliverInstructions.isNullOrEmpty()) {
                        mDeliverInstructions = it.deliverInstructions ?: ""
                        val list = it.service?.list ?: emptyList()
                        mDeliverItemList.clear()
                        for (info in list) {
                            val title = info.name ?: ""
                            val description = info.description ?: ""
                            mDeliverItemList.add(PopupBottomDescListModel(title, description))
                        }
                        mShowDeliverNext = mDeliverItemList.isNotEmpty()
                        hostCellManager?.notifyCellChanged()
                    }
                }
            }
        }
    }

    override fun initCellInterface(): ProductDeliveryTipCell {
        // Passes this agent as the listener, which is how the cell reaches the three fields.
        return ProductDeliveryTipCell(context, this)
    }

    override fun showDeliverNext(): Boolean = mShowDeliverNext

    override fun getDeliverInstructions(): String {
        return mDeliverInstructions
    }

    override fun startDeliverDialog() {
        // Shows the items collected by the latest update; if none were collected, the sheet opens
        // with no rows.
        BottomDescListDialog(context).apply {
            setTitle("基础保障")
            addItems(mDeliverItemList)
            setButtonText("完成")
            show()
        }
    }
}
