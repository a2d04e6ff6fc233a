/*
 * Loads recommended hot products for a ProductHotCell, but only when the page was opened with
 * isDetonation equal to 2. Each ProductDetailModel on KEY_PRODUCT_DETAIL clears hotList and starts
 * loadHotList. loadHotList cancels any running load, then requests three batches in turn with the
 * arguments "1", "2" and "3". It appends each batch minus the product being viewed, and notifies
 * the cell only once all three have succeeded. Load-more stays disabled throughout.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.cell.ProductHotCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.HotApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.HotProductListV100Model
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.evdalin.common.shield.agent.NBaseLightAgent

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 爆款推荐agent
 */
class ProductHotAgent(fragment: Fragment?, driverInterface: DriverInterface?, container: PageContainerInterface<*>?) :
    NBaseLightAgent<ProductHotCell>(fragment, driverInterface, container) {
    //商品id
    private var productId = ""
    //活动id
    private var activityId = ""
    //是否是爆款商品详情
    var isHotProduct = false
        /**
         * Can only be set from the fragment arguments in onCreate.
         */
        private set
    //默认获取第一页
    private var pageNum = 1
    //每页为20条数据
    private val pageSize = 20
    //爆款商品数据集合
    val hotList = mutableListOf<HotProductListV100Model>()
    //当前爆款列表加载任务
    private var hotJob: Job? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment?.arguments?.apply {
            productId = getString("itemId") ?: ""
            activityId = getString("activityId") ?: ""
            // getInt falls back to 1 when the key is absent, so a missing isDetonation gives
            // false; only an explicit 2 gives true.
            isHotProduct = getInt("isDetonation", 1) == 2
        }
        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            // Detail events on pages that are not hot-product pages are ignored, so no request is
            // made there.
            if (it is ProductDetailModel && isHotProduct) {
                pageNum = 1
                hotList.clear()
                loadHotList()
            }
        }
        // Disabled at creation; loadHotList sets it to false again after a successful load.
        enableLoadMore = false

    }


    private fun loadHotList() {
        // Repeated detail events would otherwise run two loads that both append to hotList;
        // cancelling keeps a single active writer.
        hotJob?.cancel()
        hotJob = launch {
            // Cleared again inside the coroutine, so hotList holds only the batches from this run.
            hotList.clear()
            // The three requests run one after another, so batches appear in hotList in the order
            // 1, 2, 3.
            var result = HotApi.getHotProductListV100("1")
            if (result.isSuccess) {
                result.result?.let { list ->
                    list.productList?.let {
                        if (it.isNotEmpty()) {
                            // Drops the product being viewed, e.g. a batch of 5 that includes it
                            // adds 4 entries; an empty or null batch adds nothing.
                            hotList.addAll(result.result?.productList?.filter { it.productId != productId }
                                    ?: emptyList())
                        }
                    }
                }
            } else {
                result.error?.let {
                    LogUtil.logThrowable(it)
                }
                // On failure the error is logged, the message is toasted and the run stops;
                // earlier batches stay in hotList, but no cell refresh is issued.
                ToastUtil.show(result.msg)
                return@launch
            }
            // Reuses result for the second batch, with the same filtering and failure handling as
            // the first.
            result = HotApi.getHotProductListV100("2")
            if (result.isSuccess) {
                result.result?.let { list ->
                    list.productList?.let {
                        if (it.isNotEmpty()) {
                            hotList.addAll(result.result?.productList?.filter { it.productId != productId }
                                    ?: emptyList())
                        }
                    }
                }
            } else {
                result.error?.let {
                    LogUtil.logThrowable(it)
                }
                ToastUtil.show(result.msg)
                return@launch
            }
            // The third batch is handled the same way; a failure here still leaves the first two
            // batches in hotList.
            result = HotApi.getHotProductListV100("3")
            if (result.isSuccess) {
                result.result?.let { list ->
                    list.productList?.let {
                        if (it.isNotEmpty()) {
                            hotList.addAll(result.result?.productList?.filter { it.productId != productId }
                                    ?: emptyList())
                        }
                    }
                }
            } else {
                result.error?.let {
                    LogUtil.logThrowable(it)
                }
                ToastUtil.show(result.msg)
                return@launch
            }

            enableLoadMore = false
            // Reached only when all three requests succeed, so the cell redraws once with the
            // combined list.
            hostCellManager?.notifyCellChanged()
            finishLoadMore()
        }
    }


    override fun initCellInterface(): ProductHotCell = ProductHotCell(context, this)

}
