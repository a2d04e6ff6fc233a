/*
 * Drives the brand-grouped goods section of the cart page: it receives cart data and the
 * management flag through whiteboard keys, holds the goods list the cell renders, and handles the
 * cell's clicks. Quantity edits and deletions call the cart API in coroutines and change the local
 * Goods and Sku objects only when the call reports success. After a change it posts a whiteboard
 * key so other parts of the page can react, then redraws the cell. Per-row countdown jobs are
 * cached by position and cancelled when the goods list is replaced, when a goods entry is removed
 * or when the agent is destroyed.
 */
package com.pellalix.niplaceorder.cart.agent

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.bridge.feature.ExposeControlActionInterface
import com.dianping.shield.bridge.feature.PageDividerControlInterface
import com.dianping.shield.entity.ExposeAction
import com.dianping.shield.entity.PageDividerThemeParams
import com.pellalix.niplaceorder.cart.adapter.SCBrandGoodsAdapter
import com.pellalix.niplaceorder.cart.cell.SCBrandGoodsCell
import com.pellalix.popup.bottom_sheet.CouponGetDialog
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.CartDetailResponse
import com.pellalix.viewmodel.business.model.Goods
import com.pellalix.viewmodel.business.model.Sku
import com.evdalin.common.shield.agent.NBaseLightAgent
import com.evdalin.common.utils.getNormalCountDownStyle
import app.ext.startFragment
import app.common.util.isTrueString
import app.util.countDownFromStrings
import app.api.CartApi
import app.event.router.UrlRouter
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

class SCBrandGoodsAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : NBaseLightAgent<SCBrandGoodsCell>(fragment, bridge, pageContainer), SCBrandGoodsCell.BrandGoodsListener, SCBrandGoodsAdapter.GoodsItemInf {
    /**
     * One entry per cell section, in order; section indexes from the cell are used directly as
     * indexes here.
     */
    val goodsInCart = ArrayList<Goods>()

    override fun initCellInterface(): SCBrandGoodsCell {
        return SCBrandGoodsCell(context, this, this)
    }

    //region 管理状态
    private var isNotManagerStatus = true
    fun isNotManagerStatus(): Boolean {
        return isNotManagerStatus
    }

    override fun isManageStatus(): Boolean {
        return isNotManagerStatus
    }

    /**
     * Posts the goods under the selected or unselected key according to its current isSelected
     * value, so the flag must already be toggled before this call.
     */
    override fun onBrandSelectClick(sectionPosition: Int, rowPosition: Int, goods: Goods) {
        whiteBoard?.putParcelable(if (goods.isSelected) "CART_DETAIL_GOODS_SELECTED" else "CART_DETAIL_GOODS_UNSELECTED", goods)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A section index beyond the list, possible while the list is being replaced, is ignored
        // rather than opening a detail page.
        baseViewCell.setOnItemClickListener { view: View?, section: Int, row: Int ->
            if (section < goodsInCart.size) {
                val goods = goodsInCart[section]
                // 存数据
                val bundle = Bundle()
                bundle.putString("activityId", goods.activityId)
                // 跳转数据
                this.startFragment("/item/activity/detail", bundle)
            }
        }

        val dividerFeature: PageDividerControlInterface = getFeature()
        dividerFeature.setPageDividerTheme(PageDividerThemeParams.needLastFooter(false))

        //region 状态监听
        subscribeWhiteBoard("CART_DETAIL_MANAGE_STATUS") {
            // Values of any other type are ignored, so the flag keeps its last value, which starts
            // as true.
            if (it is Boolean) {
                isNotManagerStatus = it
                updateAgentCell()
            }
        }
        //endregion

        //region 赋值数据
        subscribeWhiteBoard("CART_DETAIL") {
            if (it is CartDetailResponse) {
                // The list is rebuilt rather than merged, so a response with a null or empty
                // goodsList empties the section.
                goodsInCart.clear()
                if (!it.goodsList.isNullOrEmpty()) {
                    goodsInCart.addAll(it.goodsList!!)
                }

                // Timer jobs are keyed by row position, which no longer matches the new list, so
                // all are cancelled and onStartConDown can start fresh ones for the new rows.
                clearCacheCountDown()
                updateAgentCell()
            }
        }
        //endregion

        //region 监听全部选中

        subscribeWhiteBoard("CART_DETAIL_SKU_SELECTED_ALL") {
            updateAgentCell()
        }
        subscribeWhiteBoard("CART_DETAIL_UNSELECTED_ALL") {
            updateAgentCell()
        }
        //endregion

        val exposeFeature: ExposeControlActionInterface = getFeature()
        // Exposure tracking starts only after the listeners are registered and the divider theme
        // is set.
        exposeFeature.callExposeAction(ExposeAction.startExpose())
    }
    //endregion

    //region 共用方法
    override fun onDeleteClick(position: Int, sku: Sku, goods: Goods?) {
        val normalDialog = NormalDialog(context)
        normalDialog.setContent("您确定要删除这些商品？")
        normalDialog.setConfirmBtnText("删除")
        normalDialog.setConfirmListener {
            // The request runs only after the user confirms; cancelling just redraws the cell so
            // any swiped or pressed state is reset.
            launch {
                //region 删除商品
                val result = CartApi.deleteGoods(listOf(sku.productSkuId ?: ""))
                if (result.isSuccess && result.result?.result.isTrueString()) {
                    if (goods?.skuList != null) {
                        // The sku list is cast to ArrayList so the sku can be removed in place on
                        // the same object the cell reads.
                        goods.skuList!!.let {
                            val goodsSkulist = it as ArrayList<Sku>
                            goodsSkulist.remove(sku)
                            // Removing the last sku drops the whole goods entry, which shifts
                            // later positions, so the timers are cleared first.
                            if (goodsSkulist.isEmpty()) {
                                clearCacheCountDown()
                                goodsInCart.remove(goods)
                            } else {
                                // The goods stays selected only if every remaining sku is
                                // selected; for example, with skus A selected and B unselected,
                                // deleting B makes the goods selected.
                                goods.isSelected = goodsSkulist.all { goodsSku ->
                                    goodsSku.isSelected
                                }
                            }

                        }
                    }
                    whiteBoard?.putString("CART_DETAIL_DEL", "CART_DETAIL_DEL")
                    // Stored selection states are cleared because they may refer to rows that no
                    // longer exist.
                    baseViewCell.selectionStates.clear()
                    updateAgentCell()
                } else {
                    result.error?.let {
                        LogUtil.logThrowable(it)
                    }
                    ToastUtil.show(result.msg)
                }
                //endregion
            }

        }
        normalDialog.setCancelListener {
            updateAgentCell()
        }
        normalDialog.showDialog()
    }


    override fun onGoodsSelectClick(position: Int, sku: Sku) {
        whiteBoard?.putParcelable(if (sku.isSelected) "CART_DETAIL_SKU_SELECTED" else "CART_DETAIL_UNSELECTED", sku)
        updateAgentCell()
    }

    override fun onLessClick(position: Int, sku: Sku) {
        launch {
            // A null buyNum, or one that is not a number, counts as 1, so "3" sends 2 and "abc"
            // sends 0.
            var buyNum = try {
                sku.buyNum?.toInt() ?: 1
            } catch (e: Exception) {
                1
            }
            buyNum -= 1
            val result = CartApi.editNum(sku.productSkuId ?: "", sku.activityId ?: "", buyNum.toString(), true)
            if (result.isSuccess && result.result?.result.isTrueString()) {
                // The local count changes only after the server accepts it, so a failed request
                // leaves the displayed number unchanged.
                sku.buyNum = buyNum.toString()
                LogUtil.logMessage("sku.buyNum : " + sku.buyNum)
                whiteBoard?.putString("CART_DETAIL_ADD", "CART_DETAIL_ADD")
                updateAgentCell()
            } else {
                result.error?.let {
                    LogUtil.logThrowable(it)
                }
                ToastUtil.show(result.msg)
            }
        }
    }

    override fun onMJClick(sectionPosition: Int, rowPosition: Int) {
        launch {
            val configs = UserCenterApi.fetchDynamicConfig()
            if (configs.isSuccess) {
                // Missing config fields fall back to an empty URL, in which case nothing is
                // opened.
                val url = configs.result?.item?.url_list?.manjian_rules_url ?: ""
                if (url.isNotEmpty()) {
                    this@SCBrandGoodsAgent.startFragment("/dynamic/h5", UrlRouter.toBundle(url))
                }
            } else {
                ToastUtil.show(configs.msg)
                LogUtil.logThrowable(configs.error)
            }
        }

    }

    override fun onPlusClick(position: Int, sku: Sku) {
        launch {
            // 加数量
            var buyNum = try {
                sku.buyNum?.toInt() ?: 1
            } catch (e: Exception) {
                1
            }
            buyNum += 1
            // Same parsing as onLessClick: "3" sends 4, a null or bad value sends 2.
            val result = CartApi.editNum(sku.productSkuId ?: "", sku.activityId ?: "", buyNum.toString())
            // 刷新数据
            if (result.isSuccess && result.result?.result.isTrueString()) {
                sku.buyNum = buyNum.toString()
                LogUtil.logMessage("sku.buyNum : " + sku.buyNum)
                whiteBoard?.putString("CART_DETAIL_ADD", "CART_DETAIL_ADD")
                updateAgentCell()
            } else if (result.isSuccess) {
                // 请求成功了，但是结果是失败的，也就是库存不足了
                showNoInventoryDialog(sku.name ?: "")
            } else {
                result.error?.let {
                    LogUtil.logThrowable(it)
                }
                ToastUtil.show(result.msg)
            }
        }
    }

    private fun showNoInventoryDialog(brandName: String) {
        // Names longer than six characters are cut to their first six plus "..."; an
        // eight-character name keeps six characters, while a six-character name is shown in full.
        val brandStr = if (brandName.length > 6) {
            brandName.substring(0, 6) + "..."
        } else {
            brandName
        }

        val normalDialog = NormalDialog(context)
        normalDialog.setContent("商品“$brandStr”库存不足，去看看其他商品吧~")
        normalDialog.showDialog()
    }

    //region 计时器相关
    /**
     * 按位置缓存的倒计时任务
     */
    internal val mCacheTextViewMap = ConcurrentHashMap<Int, Job>()

    /**
     * 开始倒计时，每分钟刷新一次显示
     */
    fun onStartConDown(position: Int, tvCountDown: AppCompatTextView?, startTime: String?, endTime: String?) {
        // At most one job per position: a second call for a position that already has a job does
        // nothing, even if the text view or times differ.
        if (mCacheTextViewMap[position] == null) {
            // The job is lazy so it is stored in the map before its first loop check, which would
            // otherwise find no entry and break immediately.
            val job = launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
                while (true) {
                    // The loop ends once the entry for this position is removed; cancel also stops
                    // it at the next delay.
                    if (null != mCacheTextViewMap[position]) {
                        // 找出不足一分钟的秒数，用来对齐到整分钟刷新
                        val timeDiff = countDownFromStrings(startTime, endTime)
                        val seconds = timeDiff?.second ?: 0
                        val finalCountDownMsg = getNormalCountDownStyle(timeDiff)
                        withContext(Dispatchers.Main) {
                            tvCountDown?.text = finalCountDownMsg
                        }
                        // 等到下一个整分钟再刷新
                        val finalDelayTime = (60 - seconds) * 1000L
                        delay(finalDelayTime)
                        delay(1000L)
                    } else {
                        break
                    }
                }
            }

            mCacheTextViewMap[position] = job
            job.start()
        }
    }


    /**
     * 清除缓存的计时器
     */
    internal fun clearCacheCountDown() {
        // Every job is cancelled before the map is emptied, so no running loop is left without an
        // entry.
        mCacheTextViewMap.values.forEach {
            it.cancel()
        }
        mCacheTextViewMap.clear()
    }

    /**
     * 销毁单条某个计时器
     */
    fun removeTimeCountDown(pos: Int) {
        // Cancel and remove together; a position with no job is a no-op.
        mCacheTextViewMap[pos]?.cancel()
        mCacheTextViewMap.remove(pos)
    }
    //endregion

    override fun onDestroy() {
        // Cancels every countdown job before the base class tears down, so no job writes to a text
        // view after destroy.
        mCacheTextViewMap.values.forEach {
            it.cancel()
        }
        super.onDestroy()

    }

    fun showCouponListDialog(goods: Goods) {
        // A goods without an activityId opens the dialog with an empty id.
        CouponGetDialog(context, goods.activityId ?: "").show()
    }

    override fun onGoodsItemClick(position: Int, sku: Sku) {
        val bundle = Bundle()
        bundle.putString("activityId", sku.activityId)
        bundle.putString("itemId", sku.productId)
        // A null or non-numeric activityType is sent as 1.
        bundle.putInt("isDetonation", sku.activityType?.toIntOrNull() ?: 1)
        this.startFragment("/item/detail", bundle)
    }
}
