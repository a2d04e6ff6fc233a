/*
 * Shows the brand and recommended-products block of the product detail page and opens another
 * product when one is tapped. It reads its own ids from the fragment arguments. It keeps the
 * latest product model published under KEY_PRODUCT_DETAIL and redraws the cell, which
 * ProductBrandCell builds with this agent passed in as its click listener.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.adapter.ProductBrandAdapter
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import app.productdetail.cell.ProductBrandCell
import app.ext.startFragment

/**
 * 功能：商品详情品牌/推荐商品，支持跳转其他商品
 */
class ProductDetailBrandAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<ProductBrandCell>(fragment, bridge, pageContainer),
    ProductBrandAdapter.ItemClickListener {

    var model: ProductDetailModel? = null
        private set

    /**
     * 商品 id
     */
    var productId = ""
        private set

    /**
     * 当前展示的活动Id
     */
    var activityId = ""
        private set

    /**
     * Opens the detail route with the same itemId and activityId argument keys this agent reads in
     * onCreate, so the new page loads the tapped product.
     */
    override fun onClick(productId: String, activityId: String) {
        val b = Bundle()
        b.putString("activityId", activityId)
        b.putString("itemId", productId)
        startFragment("/item/detail", b)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment?.arguments?.let {
            productId = it.getString("itemId") ?: ""
            activityId = it.getString("activityId") ?: ""
        }

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                // Replaced by each model publish; values of other types leave it unchanged.
                model = it
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    override fun initCellInterface() = ProductBrandCell(context, this)
}
