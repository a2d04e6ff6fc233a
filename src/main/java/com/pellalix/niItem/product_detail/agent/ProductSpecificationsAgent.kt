/*
 * Tracks which size SKU is selected on the product detail page and keeps that choice in step
 * through the whiteboard. Each ProductDetailModel received is stored. If nothing is selected yet,
 * the first size that has stock, or that can be added when isItemCanPlus is set and its scaleIn is
 * a positive integer, is chosen automatically. selected() publishes the SKU id on
 * "KEY_PRODUCT_SPEC_ID", and when isItemCanPlus is set it first refetches size stock and
 * republishes the updated model. selectedId changes only in the spec-id subscriber, so any
 * selection takes effect through the whiteboard.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.productdetail.cell.ProductSpecificationsCell
import app.common.module.base.api.ProductApi
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.adapter.ProductSpecificationsAdapter
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.SizeListItem
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch
import app.util2.isPositiveInteger

/**
 * 商品详情规格选择
 * */
class ProductSpecificationsAgent(
    fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ProductSpecificationsCell>(
    fragment, bridge, pageContainer
), ProductSpecificationsAdapter.SelectionListener {

    /**
     * Taken from the fragment arguments, empty when missing, and sent with the stock query in
     * selected().
     */
    private var mActivityId: String = ""

    private var mProductId: String = ""

    var selectedId = ""
        private set
    var model: ProductDetailModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mActivityId = fragment?.arguments?.getString("activityId") ?: ""
        mProductId = fragment?.arguments?.getString("itemId") ?: ""

        // 商品详情
        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it !is ProductDetailModel) return@subscribeWhiteBoard
            model = it
            val sizeList = model?.sizeList ?: listOf()
            // surplusNum is a string, and null or non-numeric values count as 0. For example, "3"
            // qualifies on stock alone, while "0" needs isItemCanPlus and a positive scaleIn. When
            // no size matches, nothing is selected and the cell is not notified.
            if (selectedId.isEmpty()) {
                (sizeList.firstOrNull { size ->
                    (size.surplusNum?.toIntOrNull() ?: 0) > 0 || (model?.isItemCanPlus == true && size.scaleIn.isPositiveInteger())
                })?.apply {
                    selected(productSkuId ?: "", this)
                }
                return@subscribeWhiteBoard
            }
            hostCellManager?.notifyCellChanged()
        }

        // 选中的规格 skuId 变化
        subscribeWhiteBoard("KEY_PRODUCT_SPEC_ID") {
            if (it !is String) return@subscribeWhiteBoard
            // Re-publishing the current id causes no redraw.
            if(it == selectedId) return@subscribeWhiteBoard
            selectedId = it
            hostCellManager?.notifyCellChanged()
        }

    }

    override fun selected(skuProductId: String, size: SizeListItem) {
        LogUtil.logMessage("当前选择的SkuId: $skuProductId")
        if (model?.isItemCanPlus == true) {
            val currentModel = model
            // Choosing the already selected SKU skips the refetch. The coroutine changes the model
            // captured here, even if a newer one arrives meanwhile.
            if (currentModel != null && selectedId != skuProductId) {
                launch {
                    subscribeLoading {
                        val sizeSurplus = ProductApi.getSizeSurplus(mActivityId, mProductId)
                        if (sizeSurplus.isSuccess) {
                            currentModel.sizeList = sizeSurplus.result?.sizeList ?: listOf()
                            currentModel.saleStatus = sizeSurplus.result?.saleStatus
                            // The spec id is put before the updated model, and the detail
                            // subscriber auto-selects only while selectedId is empty.
                            whiteBoard?.putString("KEY_PRODUCT_SPEC_ID", skuProductId)
                            whiteBoard?.putParcelable("KEY_PRODUCT_DETAIL", currentModel)
                        } else
                            ToastUtil.show(sizeSurplus.msg)
                    }
                }
            }
        } else {
            // Without isItemCanPlus, only the id is published and the stock is not refreshed.
            whiteBoard?.putString("KEY_PRODUCT_SPEC_ID", skuProductId)
        }

    }

    /**
     * The agent passed to the cell also implements ProductSpecificationsAdapter.SelectionListener.
     */
    override fun initCellInterface(): ProductSpecificationsCell {
        return ProductSpecificationsCell(context, this)
    }

}
