/*
 * Loads a paged list of product recommendations for a product detail page and keeps the items in
 * recommendList. onCreate reads the product and activity ids from the fragment arguments. It waits
 * for a ProductDetailModel on the "KEY_PRODUCT_DETAIL" whiteboard key, and fetches the first page
 * only when the list is still empty. Later pages are fetched through the load-more callback, which
 * does nothing but finish loading for hot products. Each response replaces the list on page 1 or
 * appends to it, and then advances pageNum.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.common.module.base.api.ProductApi
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.cell.ProductRecommendCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.RecommendModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import kotlinx.coroutines.launch

/**
 * 商品详情 商品推荐
 */
class ProductRecommendAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<ProductRecommendCell>(fragment, bridge, pageContainer) {

    var isHotProduct: Boolean = false
        private set

    private var productId: String = ""
    private var activityId: String = ""
    /**
     * The next page to request: it starts at 1 and grows by one after each non-empty page, and
     * onLoadMoreListener passes it to getRecommendData.
     */
    private var pageNum = 1
    private val pageSize = 20
    val recommendList: MutableList<RecommendModel> = arrayListOf()
    var hasMoreData = true // 是否有更多数据
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment?.let {
            it.arguments?.let { bundle ->
                productId = bundle.getString("itemId") ?: ""
                activityId = bundle.getString("activityId") ?: ""
                // isDetonation 为 2 时表示爆品
                isHotProduct = bundle.getInt("isDetonation", 1) == 2
            }
        }

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it !is ProductDetailModel) return@subscribeWhiteBoard
            pageNum = 1
            if (recommendList.isEmpty()) {
                getRecommendData()
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, so the increment below must name the field
     * through this@ProductRecommendAgent.
     */
    private fun getRecommendData(pageNum: Int = 1) {
        launch {
            val recommend = ProductApi.getProductRecommend(activityId, productId, pageNum, pageSize)
            // The list is cleared whether or not the request succeeded, so a failed page-1 request
            // leaves it empty.
            if (pageNum == 1) {
                recommendList.clear()
            } else {
                //非第一页时，要手动结束上拉加载更多
                finishLoadMore()
            }
            if ((recommend.isSuccess)) {
                // A missing or empty list ends paging, and the cell is still notified so that a
                // list cleared on page 1 is redrawn.
                if (recommend.result?.list.isNullOrEmpty()) {
                    LogUtil.logMessage("getRecommendData: !!!!!empty")
                    hasMoreData = false
                    setEnableLoadMore(false)
                    hostCellManager?.notifyCellChanged()
                } else {
                    // This branch only runs for a non-empty list, so the value here is true; only
                    // an empty page turns load-more off.
                    hasMoreData = (recommend.result?.list?.size ?: 0) > 0
                    setEnableLoadMore(hasMoreData)
                    recommendList.addAll(recommend.result?.list ?: listOf())
                    if (hasMoreData) {
                        this@ProductRecommendAgent.pageNum++
                        hostCellManager?.notifyCellChanged()
                    }
                }
            } else {
                // On failure, pageNum and hasMoreData stay as they were, so the next load-more
                // asks for the same page again.
                recommend.error?.let { e -> LogUtil.logThrowable(e) }
                ToastUtil.show(recommend.msg)
            }
        }
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        // 爆品详情没有推荐列表
        if(!isHotProduct){
            getRecommendData(pageNum)
        } else {
            finishLoadMore()
        }
    }


    override fun initCellInterface(): ProductRecommendCell {
        return ProductRecommendCell(context, this)
    }

}
