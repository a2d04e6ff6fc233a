/*
 * Feeds a ProductDetailTitleCell with a ProductTitleBean taken from whiteboard data, and serves
 * the cell's callbacks for the after-sales and share links. onCreate subscribes to two keys. A
 * ProductDetailModel under KEY_PRODUCT_DETAIL sets both the bean and the seckill flag. A
 * HotProductDetail under Key_Burst_Details replaces only the bean. After either update the cell is
 * told to refresh and reads the new values back through the listener properties.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.cell.ProductDetailTitleCell
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.bean.ProductTitleBean
import com.pellalix.viewmodel.business.bean.getProductTitleBean
import com.pellalix.viewmodel.business.model.HotProductDetail
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent

import app.event.router.UrlRouter

import app.ext.startFragment

import kotlinx.coroutines.launch

/**
 * 商品详情商品信息agent
 */
class ProductDetailTitleAgent(fragment: Fragment?, driverInterface: DriverInterface?, container: PageContainerInterface<*>?) :
    NBaseLightAgent<ProductDetailTitleCell>(fragment, driverInterface, container), ProductDetailTitleCell.ProductDetailListener {

    /**
     * Stays null until the first whiteboard event arrives; after that, whichever of the two keys
     * fired last decides its value.
     */
    var bean: ProductTitleBean? = null
        private set
    /**
     * Only the KEY_PRODUCT_DETAIL path writes this, so a later burst-detail event keeps the
     * previous flag.
     */
    private var mIsSecKill: Boolean = false

    override val productTitleBean: ProductTitleBean?
        get() = bean

    override fun isSecKill(): Boolean {
        return mIsSecKill
    }


    override fun jumpAfterSaleTip() {
        // The config request runs in a coroutine; a null at any step of the result chain, or an
        // empty URL, leaves the page where it is.
        launch {
            var result = UserCenterApi.getDynamicConfig().result
            var after_sales_url: String = result?.item?.url_list?.after_sales_url ?: ""
            if (after_sales_url.isNotEmpty()) {
                this@ProductDetailTitleAgent.startFragment("/dynamic/h5", UrlRouter.toBundle(after_sales_url))
            }
        }

    }
    /**
     * 跳转分享爆点商品
     */
    override fun jumpShareProduct() {
        // With no fragment arguments nothing opens; a missing id is passed on as an empty string.
        val arguments = fragment.arguments ?: return
        val bundle = Bundle().apply {
            putString("activityId", arguments.getString("activityId") ?: "")
            putString("itemId", arguments.getString("itemId") ?: "")
            putBoolean("isActivity", false)
        }
        this@ProductDetailTitleAgent.startFragment("/share/activity", bundle)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                mIsSecKill = it.isSelKill
                bean = it.getProductTitleBean()
                hostCellManager?.notifyCellChanged()
            }
        }
        // The returned subscription is added to mSubscriptionList next to the agent's other
        // subscriptions.
        whiteBoard?.getObservable("Key_Burst_Details")?.subscribe {
            if (it is HotProductDetail) {
                bean = it.getProductTitleBean()
                hostCellManager?.notifyCellChanged()
            }
        }?.also { mSubscriptionList.add(it) }

    }

    override fun initCellInterface(): ProductDetailTitleCell = ProductDetailTitleCell(context, this)

}
