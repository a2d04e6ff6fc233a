/*
 * Drives a cart page section that lists goods groups, each group holding goods and each goods
 * holding SKUs. The group list is rebuilt from the view model whenever a whiteboard event arrives,
 * and the cell is redrawn. The cell and its adapter call back here for selection, quantity
 * changes, deletion and navigation, and this class reports the results to other agents through
 * whiteboard keys. It also keeps one countdown job per position in a shared map, which is emptied
 * whenever positions may have shifted.
 */
package com.pellalix.niplaceorder.cartNew.agent

import android.os.Bundle
import android.text.SpannableStringBuilder

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.ExposeAction
import com.dianping.shield.entity.PageDividerThemeParams
import com.pellalix.niplaceorder.cartNew.CartDetailViewModel
import com.pellalix.niplaceorder.cartNew.adapter.SCBrandGoodsAdapter
import com.pellalix.niplaceorder.cartNew.cell.SCBrandGoodsCell
import com.pellalix.popup.bottom_sheet.CouponGetDialog
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.UserCenterApi
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.CartDelResponse
import com.pellalix.viewmodel.business.model.CartEditNumResponse
import com.pellalix.viewmodel.business.model.DynamicConfigModel
import com.pellalix.viewmodel.business.model.Goods
import com.pellalix.viewmodel.business.model.GoodsGroup
import com.pellalix.viewmodel.business.model.Sku
import com.evdalin.common.shield.agent.NBaseLightAgent
import com.evdalin.common.utils.getNormalCountDownStyle

import app.ext.NavHelper
import lib.core.base.ext.isTrueString
import lib.core.base.time.countDownFromStrings
import app.event.router.UrlParamUtil
import app.api.CartApi

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.ConcurrentHashMap

class SCBrandGoodsAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<SCBrandGoodsCell>(fragment, bridge, pageContainer),
    SCBrandGoodsCell.BrandGoodsListener,
    SCBrandGoodsAdapter.GoodsActionListener {

    val viewModel: CartDetailViewModel by lazy {
        createViewModel<CartDetailViewModel>(fragment)
    }
    // 按位置保存正在运行的倒计时任务
    private val mCacheTextViewMap: ConcurrentHashMap<Int, Job?> = ConcurrentHashMap()


    override fun initCellInterface(): SCBrandGoodsCell {
        return SCBrandGoodsCell(context, this, this)
    }

    /**
     * 无库存提示
     * */
    private fun showNoInventoryDialog(brandName: String) {
        val dialog = NormalDialog(context)
        // Only names longer than six characters are cut: a nine-character name shows its first six
        // characters followed by "...".
        val name = if (brandName.length > 6) {
            val tempName = brandName.substring(0, 6) + "..."
            tempName
        } else
            brandName
        dialog.setContent("商品“" + name + "”库存不足，去看看其他商品吧~")
        dialog.showDialog()
    }


    fun clearCacheCountDown() {
        // Jobs are cancelled before the map is cleared, because once the keys are gone the jobs
        // can no longer be reached. Clearing also lets onStartConDown start fresh jobs for the
        // same positions.
        mCacheTextViewMap.forEach { it.value?.cancel() }
        mCacheTextViewMap.clear()
    }

    fun gatherBrand(activityIds: List<String>?, couponDesc: String) {
        // A null or empty list skips navigation. The ids are sent comma-joined, so ["a","b"]
        // becomes "a,b".
        if (activityIds.isNullOrEmpty()) return
        val bundle = Bundle()
        bundle.putString("activityIds", activityIds.joinToString(","))
        bundle.putString("title", couponDesc)
        NavHelper.startFragment(this, "/item/detail/cross_gather_list", bundle)
    }

    /**
     * 活动详情
     * */
    fun goBrandDetail(activityId: String) {
        if (activityId.isEmpty()) return
        val bundle = Bundle()
        bundle.putString("activityId", activityId)
        NavHelper.startFragment(this, "/item/activity/detail", bundle)
    }

    override fun isManageStatus(): Boolean {
        return viewModel.isEditing()
    }

    override fun isSkuSelected(id: String): Boolean {
        return viewModel.isSelected(id)
    }

    override fun onBrandSelectClick(sectionPosition: Int, rowPosition: Int, goods: Goods) {
        whiteBoard?.putParcelable("CART_DETAIL_GOODS_SELECTED", goods)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The section index is checked against goodsInCart. A null goodsList gives null data, so
        // the detail page opens with an empty activityId.
        baseViewCell.setOnItemClickListener { _, section, row ->
            if (section < goodsInCart.size) {
                val data = goodsInCart[section].goodsList?.get(row)
                val bundle = Bundle()
                bundle.putString("activityId", data?.activityId ?: "")
                NavHelper.startFragment(this, "/item/activity/detail", bundle)
            }
        }
        feature.setPageDividerTheme(PageDividerThemeParams.needLastFooter(false))
        subscribeWhiteBoard("CART_DETAIL_MANAGE_STATUS") {
            if (it is Boolean) {
                updateAgentCell()
            }
        }
        // This key is observed directly rather than through subscribeWhiteBoard, so its
        // subscription is added to mSubscriptionList by hand. Countdowns are cleared because the
        // rebuilt list can put different goods at the same positions.
        whiteBoard?.getObservable("CART_DETAIL")?.subscribe {
            if (it is Boolean) {
                goodsInCart.clear()
                viewModel.getCartDetail()?.goodsGroups?.let { datas ->
                    goodsInCart.addAll(datas)
                }
                clearCacheCountDown()
                updateAgentCell()
            }
        }?.let { mSubscriptionList.add(it) }
        subscribeWhiteBoard("CART_DETAIL_SKU_SELECTED_ALL") {
            updateAgentCell()
        }
        subscribeWhiteBoard("CART_DETAIL_UNSELECTED_ALL") {
            updateAgentCell()
        }
        subscribeWhiteBoard("CART_DETAIL_SELECTED_STATUS_CHANGE") {
            updateAgentCell()
        }
        feature.callExposeAction(ExposeAction.startExpose())
    }

    override fun onDeleteClick(position: Int, sku: Sku, goods: Goods?, group: GoodsGroup?) {
        with(NormalDialog(context)) {
            setContent("您确定要删除这些商品？")
            setConfirmBtnText("删除")
            setConfirmListener {
                this@SCBrandGoodsAgent.launch {
                    // A SKU with a null id is sent as an empty string.
                    val response = CartApi.removeCart(listOf(sku.productSkuId ?: ""))
                    val result = response.result as? CartDelResponse
                    // Both the response status and the result flag must pass; otherwise local data
                    // stays untouched and the message is shown.
                    if (response.isSuccess && result?.result.isTrueString()) {
                        if (goods != null) {
                            goods.skuList?.let { skuList ->
                                val list = skuList as ArrayList<Sku>
                                list.remove(sku)
                                // When the last SKU goes, the goods leave their group and an
                                // emptied group leaves goodsInCart. Countdowns are cleared first
                                // because the positions after it shift.
                                if (list.isEmpty()) {
                                    clearCacheCountDown()
                                    if (group != null && group.goodsList is ArrayList<*>) {
                                        (group.goodsList as ArrayList<Goods>).remove(goods)
                                        if (group.goodsList.isNullOrEmpty()) {
                                            goodsInCart.remove(group)
                                        }
                                    }
                                } else {
                                    // With SKUs remaining, the goods count as selected only if
                                    // every remaining SKU is selected.
                                    goods.isSelected = list.all { item -> item.isSelected }
                                }
                            }
                        }
                        whiteBoard?.putString("CART_DETAIL_DEL", "CART_DETAIL_DEL")
                        // Cell selection states are reset before the redraw, since the rows they
                        // referred to may have moved.
                        baseViewCell.selectionStates.clear()
                        updateAgentCell()
                    } else {
                        response.error?.let { LogUtil.logThrowable(it) }
                        ToastUtil.show(response.msg)
                    }
                }
            }
            // Cancelling changes no data; it only redraws the cell.
            setCancelListener {
                updateAgentCell()
            }
            showDialog()
        }
    }

    override fun onDestroy() {
        // Jobs are cancelled here, but the map is not cleared.
        mCacheTextViewMap.forEach { it.value?.cancel() }
        super.onDestroy()
    }

    override fun onGoodsItemClick(position: Int, sku: Sku) {
        val bundle = Bundle()
        bundle.putString("activityId", sku.activityId)
        bundle.putString("itemId", sku.productId)
        // A null or non-numeric activityType is sent as 1.
        bundle.putInt("isDetonation", sku.activityType?.toIntOrNull() ?: 1)
        NavHelper.startFragment(this, "/item/detail", bundle)
    }

    override fun onGoodsSelectClick(position: Int, sku: Sku) {
        // The cell is redrawn right after the SKU is published on the whiteboard, so it reflects
        // the new selection state.
        whiteBoard?.putParcelable("CART_DETAIL_SKU_SELECTED", sku)
        updateAgentCell()
    }

    override fun onLessClick(position: Int, sku: Sku) {
        this@SCBrandGoodsAgent.launch {
            // A null or unparsable buyNum counts as 1 before the decrement: "3" requests 2, and
            // "x" requests 0.
            val buyNum = (try {
                sku.buyNum?.toInt() ?: 1
            } catch (e: Exception) {
                1
            }) - 1
            val response =
                CartApi.updateNum(sku.productSkuId ?: "", sku.activityId ?: "", buyNum.toString(), true)
            val result = response.result as? CartEditNumResponse
            // The local count changes only after the server accepts it. The cell is not redrawn
            // here; only CART_DETAIL_ADD is posted.
            if (response.isSuccess && result?.result.isTrueString()) {
                sku.buyNum = buyNum.toString()
                LogUtil.logMessage("sku.buyNum : ${sku.buyNum}")
                whiteBoard?.putString("CART_DETAIL_ADD", "CART_DETAIL_ADD")
            } else {
                response.error?.let { LogUtil.logThrowable(it) }
                ToastUtil.show(response.msg)
            }
        }
    }

    /**
     * 满减规则
     * */
    override fun onMJClick(sectionPosition: Int, rowPosition: Int) {
        this@SCBrandGoodsAgent.launch {
            // The config is fetched on every click. A missing or empty rules URL makes the click
            // do nothing.
            val response = UserCenterApi.getDynamicConfig()
            if (response.isSuccess) {
                val model = response.result as? DynamicConfigModel
                var mJJGZUrl = model?.item?.url_list?.manjian_rules_url ?: ""
                if (mJJGZUrl.isNotEmpty()) {
                    NavHelper.startFragment(
                        this@SCBrandGoodsAgent,
                        "/dynamic/h5",
                        UrlParamUtil.toBundle(mJJGZUrl)
                    )
                }
            } else {
                ToastUtil.show(response.msg)
                LogUtil.logThrowable(response.error)
            }
        }
    }

    override fun onPlusClick(position: Int, sku: Sku) {
        this@SCBrandGoodsAgent.launch {
            // The parse mirrors onLessClick: "3" requests 4, and null requests 2.
            val buyNum = (try {
                sku.buyNum?.toInt() ?: 1
            } catch (e: Exception) {
                1
            }) + 1
            val response = CartApi.updateNum(sku.productSkuId ?: "", sku.activityId ?: "", buyNum.toString())
            val result = response.result as? CartEditNumResponse
            if (response.isSuccess) {
                // A request that succeeds but carries a false result flag is treated as a stock
                // shortage and shows the dialog, with the local count unchanged.
                if (result?.result.isTrueString()) {
                    sku.buyNum = buyNum.toString()
                    LogUtil.logMessage("sku.buyNum : ${sku.buyNum}")
                    whiteBoard?.putString("CART_DETAIL_ADD", "CART_DETAIL_ADD")
                } else {
                    showNoInventoryDialog(sku.name ?: "")
                }
            } else {
                response.error?.let { LogUtil.logThrowable(it) }
                ToastUtil.show(response.msg)
            }
        }
    }

    /**
     * 启动倒计时
     * */
    fun onStartConDown(position :Int,tvCountDown: AppCompatTextView?, startTime: String?, endTime: String?) {
        // At most one job runs per position; later calls for a position that already has a job are
        // ignored.
        if (mCacheTextViewMap[position] == null) {
            // The job starts lazily so that it is stored in the map before its loop first checks
            // the map. An eager start could find no key and exit at once.
            val job = this@SCBrandGoodsAgent.launch(Dispatchers.IO, CoroutineStart.LAZY) {
                while (mCacheTextViewMap[position] != null) {
                    // Each pass recomputes from the same start and end strings, and the text is
                    // written on the main thread.
                    val time = countDownFromStrings(startTime, endTime)
                    val second = time?.second ?: 0
                    var span: SpannableStringBuilder = getNormalCountDownStyle(time)
                    withContext(Dispatchers.Main) {
                        tvCountDown?.text = span
                    }
                    // With second = 20, the loop sleeps 40 s plus 1 s. A second value above 60
                    // makes the first delay non-positive, so it returns immediately.
                    delay(60 * 1000L - second * 1000)
                    delay(1000L)
                }
            }
            mCacheTextViewMap[position] = job
            job.start()
        }
    }

    /**
     * 移除倒计时
     * */
    fun removeTimeCountDown(pos: Int) {
        // The job is cancelled before its key is removed; removing the key alone would still end
        // the loop at its next check.
        mCacheTextViewMap[pos]?.cancel()
        mCacheTextViewMap.remove(pos)
    }


    /**
     * 展示优惠券列表
     * */
    fun showCouponListDialog(goods: Goods) {
        // A null activityId is passed as an empty string.
        val dialog = CouponGetDialog(context, goods.activityId ?: "")
        dialog.setSuccessCallback(object : CouponGetDialog.SuccessCallback {
            override fun onSuccess() {
                // 领取成功
                whiteBoard?.putString("CART_GET_COUPON", "CART_GET_COUPON")
            }
        })
        dialog.showDialog()
    }


    /**
     * Sections map to indices in this list. It is refilled on CART_DETAIL, trimmed in place after
     * deletions and read by the item click handler.
     */
    val goodsInCart = ArrayList<GoodsGroup>()
}
