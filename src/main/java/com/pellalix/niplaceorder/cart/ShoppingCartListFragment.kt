/*
 * Runs the cart screen: it fetches the cart detail from CartApi, keeps it in cartDetail, shares it
 * with list agents (set up by CartShieldConfig and hosted in recyclerView) through whiteBoard, and
 * owns the bottom bar with select-all, total price and the settle/delete button. Selection lives
 * on the goods and sku objects themselves, so agents and this fragment flip the same isSelected
 * flags. Agents publish change keys, and the fragment answers by rebuilding totals and flags.
 * manageMode picks between settle mode and delete mode, and every mode switch resets the
 * selection. The first fetch happens in onSupportVisible, and the whiteboard subscriptions are
 * made in onActivityCreated.
 */
package com.pellalix.niplaceorder.cart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.api.CartApi
import app.common.router.jumpMain
import app.common.router.startFragment
import app.common.util.isTrueString
import app.common.util.setVisible
import app.common.util.subscribeEvent
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.setDrawableLeft
import app.placeorder.colors.setDrawableTop
import app.shield.cart.CartShieldConfig
import com.alibaba.fastjson.JSON
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.FragmentCartMainCartTabBinding
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.CartDetailResponse
import com.pellalix.viewmodel.business.model.ProductSkuInfo
import com.pellalix.viewmodel.business.viewmodel.CartViewModel
import com.evdalin.common.shield.fragment.AbsBaseFragment
import kotlinx.coroutines.launch
import me.gujun.android.span.span
import java.math.BigDecimal

class ShoppingCartListFragment : AbsBaseFragment() {
    private lateinit var binding: FragmentCartMainCartTabBinding
    /**
     * Scoped to the activity, so the cart count posted in load is seen by other fragments sharing
     * that activity's CartViewModel.
     */
    private val cartViewModel by lazy { ViewModelProvider(requireActivity())[CartViewModel::class.java] }
    /**
     * Stays null until a fetch succeeds; onSupportVisible uses null to decide whether to fetch
     * again.
     */
    private var cartDetail: CartDetailResponse? = null
    /**
     * Sum of price × buyNum over selected skus; it is only added to in settle mode, so it stays 0
     * in delete mode.
     */
    private var totalPrice = BigDecimal(0)
    /**
     * True means settle mode (button shows 结算, settle), false means delete mode (button shows 删除,
     * delete); starting true makes the first applyManage call selectAll.
     */
    private var manageMode = true
    private var allSelected = false
    private var noneSelected = true
    /**
     * When false, the toolbar back arrow is hidden.
     */
    private var notFromHome = true
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentCartMainCartTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> {
        return arrayListOf(CartShieldConfig())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing arguments bundle or missing key both count as true.
        notFromHome = arguments?.getBoolean(CART_LIST_NOT_FROM_HOME, true) ?: true
        binding.llToolbar.tvTitle.text = "购物车"
        binding.llToolbar.ivBack.setVisible(notFromHome)
        binding.refreshLayout.setEnableLoadMore(false)
        setGoodsCount("0")
        // cartDetail is still null here, so this only sets the flags and shows a zero price before
        // any data arrives.
        applyManage(manageMode)
        binding.tvManage.setOnClickListener {
            manageMode = !manageMode
            applyManage(manageMode)
        }
        binding.layoutBottom.apply {
            // Uses the flags just set by applyManage, so the icon shows selected and the button is
            // enabled even with an empty cart.
            updateSelected()
            tvSelectAll.setOnClickListener {
                if (allSelected) {
                    deselectAll()
                } else {
                    selectAll()
                }
            }
            // One button, two actions: in settle mode it checks out the selection, otherwise it
            // deletes it.
            btSettlementDelete.setOnClickListener {
                if (manageMode) {
                    payOrder()
                } else {
                    deleteSelected()
                }
            }
            // Overwrites the "¥ 0" text that applyManage wrote just above; later updates print
            // totalPrice through BigDecimal.toString, so they show no fixed two decimals.
            tvPrice.text = span {
                span("合计:") { textSize = DensityUtil.dp2px(14) }
                span(" ")
                span("¥ 0.00") { textSize = DensityUtil.dp2px(20) }
            }
        }
        binding.btnHome.setOnClickListener {
            jumpMain()
        }
        binding.btnRetry.setOnClickListener {
            load()
        }
        // The empty layout stays until load reports goods.
        showEmpty()
    }

    /**
     * Rebuilds the total from the sku flags, which agents may have changed, then refreshes both
     * flags and the bottom bar; a price or buyNum that BigDecimal cannot parse is logged and left
     * out. Example: selected skus ("9.90", "2") and ("5", "1") give 19.80 + 5 = 24.80.
     */
    private fun recalculate() {
        var total = BigDecimal(0)
        cartDetail?.goodsList?.let {
            if (manageMode) {
                for (item in it) {
                    if (!item.skuList.isNullOrEmpty()) {
                        for (sku in item.skuList!!) {
                            if (sku.isSelected) {
                                val p = sku.price
                                val n = sku.buyNum
                                if (!p.isNullOrEmpty() && !n.isNullOrEmpty()) {
                                    try {
                                        total = total.add(BigDecimal(p).multiply(BigDecimal(n)))
                                    } catch (e: Exception) {
                                        LogUtil.logThrowable(e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        totalPrice = total
        // Order matters: checkSelectedNone returns early once allSelected is true, so allSelected
        // must be current first.
        checkSelectedAll()
        checkSelectedNone()
        updateSelected()
        updateCostMoney()
    }

    /**
     * Sets allSelected to false at the first unselected sku and returns; goods with no skuList
     * count as fully selected, an empty goods list gives true, and a null goods list leaves the
     * flag unchanged.
     */
    private fun checkSelectedAll() {
        cartDetail?.goodsList?.let { goodsList ->
            for (goods in goodsList) {
                // startTime is compared in seconds against the clock, and a null startTime counts
                // as 0 (already started); in settle mode, goods not yet started are ignored,
                // matching selectAll, which never selects them there.
                if ((goods.startTime?.toLong() ?: 0L) > System.currentTimeMillis() / 1000 && manageMode) {
                    continue
                }
                goods.skuList?.let {
                    it.filter { skuInfo -> !skuInfo.isSelected }.forEach { skuInfo ->
                        if (!skuInfo.isSelected) {
                            allSelected = false
                            return
                        }
                    }
                }
            }
            allSelected = true
        }
    }

    /**
     * Sets noneSelected to false as soon as any sku is selected. Unlike checkSelectedAll it does
     * not skip goods that have not started yet, and a null goods list leaves the flag unchanged.
     */
    private fun checkSelectedNone() {
        if (allSelected) {
            noneSelected = false
            return
        }
        cartDetail?.goodsList?.let {
            for (goods in it) {
                goods.skuList?.let { sl ->
                    sl.filter { skuInfo -> skuInfo.isSelected }.forEach { skuInfo ->
                        if (skuInfo.isSelected) {
                            noneSelected = false
                            return
                        }
                    }
                }
            }
            noneSelected = true
        }
    }

    private fun updateSelected() = binding.layoutBottom.apply {
        tvSelectAll.setDrawableLeft(if (allSelected) R.drawable.icon_select_sel else R.drawable.icon_select_nor)
        // With nothing selected the button is disabled, so a tap cannot reach payOrder or
        // deleteSelected with an empty selection.
        btSettlementDelete.isEnabled = !noneSelected
    }

    private fun updateCostMoney() {
        binding.layoutBottom.tvPrice.run {
            val costText = span {
                span("合计:") { textSize = DensityUtil.dp2px(14) }
                span(" ")
                span("¥ $totalPrice") { textSize = DensityUtil.dp2px(20) }
            }
            costText.build()
            text = costText
        }
    }

    /**
     * Marks every goods and sku selected and sums the total in the same pass. In settle mode,
     * goods whose startTime is in the future are cleared instead, so they are never checked out.
     * The flags are set to all-selected even when the cart is empty.
     */
    private fun selectAll() {
        totalPrice = BigDecimal(0)
        cartDetail?.goodsList?.let { goodsList ->
            for (goods in goodsList) {
                if ((goods.startTime?.toLong() ?: 0L) > System.currentTimeMillis() / 1000 && manageMode) {
                    goods.isSelected = false
                    goods.skuList?.forEach { skuInfo ->
                        skuInfo.isSelected = false
                    }
                } else {
                    goods.isSelected = true
                    goods.skuList?.let {
                        it.forEach { skuInfo ->
                            skuInfo.isSelected = true
                            if (manageMode) {
                                var p = skuInfo.price
                                val n = skuInfo.buyNum
                                if (!p.isNullOrEmpty() && !n.isNullOrEmpty()) {
                                    try {
                                        totalPrice = totalPrice.add(BigDecimal(p).multiply(BigDecimal(n)))
                                    } catch (e: Exception) {
                                        LogUtil.logThrowable(e)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        allSelected = true
        noneSelected = false
        updateSelected()
        updateCostMoney()
        // Tells agents that everything was selected; the key also serves as the value.
        whiteBoard?.putString(CART_DETAIL_SKU_SELECTED_ALL, CART_DETAIL_SKU_SELECTED_ALL)
    }

    /**
     * Clears every goods and sku flag and zeroes the total without reading prices.
     */
    private fun deselectAll() {
        cartDetail?.goodsList?.forEach { goods ->
            goods.isSelected = false
            goods.skuList?.forEach { skuInfo ->
                skuInfo.isSelected = false
            }
        }
        totalPrice = BigDecimal(0)
        allSelected = false
        noneSelected = true
        updateCostMoney()
        updateSelected()
        whiteBoard?.putString(CART_DETAIL_UNSELECTED_ALL, CART_DETAIL_UNSELECTED_ALL)
    }

    /**
     * Collects the ids of selected skus, walking both lists backwards, so ids come out in reverse
     * display order. Nothing is removed locally; the list is refetched once the server confirms.
     */
    private fun deleteSelected() {
        val ids = ArrayList<String>()
        cartDetail?.goodsList?.let {
            for (i in it.indices.reversed()) {
                val item = it[i]
                if (!item.skuList.isNullOrEmpty()) {
                    for (sub in item.skuList!!.indices.reversed()) {
                        val sku = item.skuList!![sub]
                        if (sku.isSelected) {
                            val id = sku.productSkuId
                            if (!id.isNullOrEmpty()) {
                                ids.add(id)
                            }
                        }
                    }
                }
            }
        }
        // No selected sku with a non-empty id means no dialog and no request.
        if (ids.isEmpty()) {
            return
        }
        var dialog = NormalDialog(requireContext())
        dialog.setContent("您确定要删除这些商品？")
        dialog.setConfirmBtnText("删除")
        // The delete counts as done only when the call succeeds and its inner result is a
        // true-string; then the cart is refetched, otherwise any error is logged and the server
        // message is toasted.
        dialog.setConfirmListener {
            launch {
                var success = false
                val res = CartApi.deleteSkus(ids)
                if (res.isSuccess && res.result?.result.isTrueString()) {
                    success = true
                    load()
                }
                if (!success) {
                    res.error?.let {
                        LogUtil.logThrowable(it)
                    }
                    ToastUtil.show(res.msg)
                }
            }
        }
        dialog.showDialog()
    }

    private fun setGoodsCount(count: String) {
        // Shows "共N件商品" ("N items in total").
        binding.tvGoodsCount.text = "共${count}件商品"
    }

    /**
     * Counts units across every sku, selected or not; a buyNum that is not an int is skipped
     * silently. Example: "2", "3" and "x" give 5. load shows the server's totalCount instead.
     */
    private fun updateGoodsCount() {
        var count = 0
        cartDetail?.goodsList?.let {
            it.forEach { goods ->
                goods.skuList?.let { sl ->
                    sl.forEach { sku ->
                        sku.buyNum.let { b ->
                            if (!b.isNullOrEmpty()) {
                                try {
                                    count += b.toInt()
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                }
            }
        }
        setGoodsCount(count.toString())
    }

    /**
     * Entering settle mode selects all and entering delete mode clears all, so no selection
     * carries from one mode into the other.
     */
    private fun applyManage(manage: Boolean) {
        if (manage) {
            binding.tvManage.text = "管理"
            binding.layoutBottom.btSettlementDelete.text = "结算"
            selectAll()
        } else {
            binding.tvManage.text = "完成"
            binding.layoutBottom.btSettlementDelete.text = "删除"
            deselectAll()
        }
        // INVISIBLE hides the price but keeps its space, so the bar layout does not shift between
        // modes.
        binding.layoutBottom.tvPrice.visibility = if (!manageMode) View.INVISIBLE else View.VISIBLE
        // Publishes the current mode so agents can match it.
        whiteBoard?.putBoolean(CART_DETAIL_MANAGE_STATUS, manage)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Fetches only while no detail is held, so after a failed first fetch the next visibility
        // tries again.
        if (cartDetail == null) {
            load()
        }
    }

    /**
     * Builds a ProductSkuInfo for each selected sku and asks CartApi.checkSurplusNum about them.
     * Only a successful call with a true-string result opens /order/confirm; otherwise the error
     * is logged and the message is toasted.
     */
    private fun payOrder() {
        launch {
            val productSkuInfoList = ArrayList<ProductSkuInfo>()
            cartDetail?.goodsList?.let {
                it.forEach { goods ->
                    goods.skuList?.forEach { sku ->
                        if (sku.isSelected) {
                            productSkuInfoList.add(
                                ProductSkuInfo(
                                    activityId = sku.activityId,
                                    productSkuId = sku.productSkuId,
                                    buyNum = sku.buyNum,
                                    price = sku.price
                                )
                            )
                        }
                    }
                }
            }
            // An empty selection ends the coroutine before any request.
            if (productSkuInfoList.isEmpty()) {
                return@launch
            }
            val response = CartApi.checkSurplusNum(productSkuInfoList)
            val result = response.result?.result
            if (response.isSuccess && response.result != null && result != null && result.isTrueString()) {
                val bundle = Bundle()
                // The confirm page receives the selection as a fastjson string plus two flags that
                // mark it as a payment started from the cart.
                bundle.putString("productSkuInfo", JSON.toJSONString(productSkuInfoList))
                bundle.putBoolean("isPayOrder", true)
                bundle.putBoolean("isFromCart", true)
                startFragment("/order/confirm", bundle)
            } else {
                response.error?.let {
                    LogUtil.logThrowable(it)
                }
                ToastUtil.show(response.msg)
            }
        }
    }

    /**
     * Fetches the cart and on success replaces cartDetail. The count label takes the server
     * totalCount as is, while the view model gets its int value, or 0 if it does not parse. On
     * failure the old detail is kept and the retry state is shown. The pull-to-refresh indicator
     * is stopped in both cases.
     */
    private fun load() {
        launch {
            val res = CartApi.fetchCartDetail()
            if (res.isSuccess) {
                cartDetail = res.result
                val totalCount = res.result?.totalCount ?: "0"
                setGoodsCount(totalCount)
                var count = 0
                try {
                    count = totalCount.toInt()
                } catch (e: Exception) {
                }
                cartViewModel.cartCountLiveData.postValue(count)
                val goodsList = cartDetail?.goodsList
                val loseList = cartDetail?.loseList
                // The empty state shows only when both active and lost goods are missing; a cart
                // with only lost goods hides the bottom bar but not the list.
                if (goodsList.isNullOrEmpty() && loseList.isNullOrEmpty()) {
                    showEmpty()
                } else {
                    binding.layoutEmpty.setVisible(false)
                    binding.layoutBottom.root.setVisible(!goodsList.isNullOrEmpty())
                }
                // Each fetch forces settle mode, so a delete-mode session ends after a delete
                // succeeds and the cart is refetched.
                manageMode = true
                applyManage(manageMode)
                whiteBoard?.putParcelable(CART_DETAIL, res.result)
                // Runs again after CART_DETAIL is published, so the select-all signal and totals
                // follow the new detail rather than the one applyManage saw just before.
                selectAll()
            } else {
                ToastUtil.show(res.msg)
                showEmpty(true)
            }
            binding.refreshLayout.finishRefresh()
        }
    }

    /**
     * One layout serves two states: isFail shows the load-failed text ("加载失败，请重新加载~") with the
     * retry button, otherwise the empty-cart text with the home button; the bottom bar is hidden
     * in both.
     */
    private fun showEmpty(isFail: Boolean = false) {
        binding.layoutBottom.root.setVisible(false)
        binding.layoutEmpty.setVisible(true)
        binding.tvInfo.text = if (isFail) "加载失败，请重新加载~" else "购物车空空如也，快去挑选吧 ~"
        binding.tvInfo.setDrawableTop(R.drawable.icon_gwc_kong)
        binding.btnHome.setVisible(!isFail)
        binding.btnRetry.setVisible(isFail)
    }

    /**
     * Every selection key only triggers recalculate; the add, remove and delete keys also recount
     * units; REFRESH and the event-bus key ADDRESS_CART_REFRESH refetch. If whiteBoard is null,
     * only the event-bus subscription is made.
     */
    private fun registerEvents() {
        whiteBoard?.let {
            it.getObservable(CART_DETAIL_UNSELECTED)?.let { e ->
                e.subscribe {
                    recalculate()
                }
            }
            it.getObservable(CART_DETAIL_SKU_SELECTED)?.let { e ->
                e.subscribe {
                    recalculate()
                }
            }
            it.getObservable(CART_DETAIL_GOODS_SELECTED)?.let { e ->
                e.subscribe {
                    recalculate()
                }
            }
            it.getObservable(CART_DETAIL_GOODS_UNSELECTED)?.let { e ->
                e.subscribe {
                    recalculate()
                }
            }
            it.getObservable(CART_DETAIL_ADD)?.let { e ->
                e.subscribe {
                    recalculate()
                    updateGoodsCount()
                }
            }
            it.getObservable(CART_DETAIL_REMOVE)?.let { e ->
                e.subscribe {
                    recalculate()
                    updateGoodsCount()
                }
            }
            it.getObservable(CART_DETAIL_DEL)?.let { e ->
                e.subscribe {
                    recalculate()
                    updateGoodsCount()
                }
            }
            it.getObservable(REFRESH)?.let { e ->
                e.subscribe {
                    load()
                }
            }
        }
        subscribeEvent<Int>(ADDRESS_CART_REFRESH) {
            load()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The agent container is attached before the subscriptions are made.
        setAgentContainerView(binding.recyclerView)
        registerEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keys shared with the agents through whiteBoard, plus the argument key read in onViewCreated.
     */
    companion object {
        const val CART_LIST_NOT_FROM_HOME = "CART_LIST_NOT_FROM_HOME"
        const val CART_DETAIL = "CART_DETAIL"
        const val CART_DETAIL_UNSELECTED = "CART_DETAIL_UNSELECTED"
        const val CART_DETAIL_SKU_SELECTED = "CART_DETAIL_SKU_SELECTED"
        const val CART_DETAIL_GOODS_SELECTED = "CART_DETAIL_GOODS_SELECTED"
        const val CART_DETAIL_GOODS_UNSELECTED = "CART_DETAIL_GOODS_UNSELECTED"
        const val CART_DETAIL_ADD = "CART_DETAIL_ADD"
        const val CART_DETAIL_REMOVE = "CART_DETAIL_REMOVE"
        const val CART_DETAIL_DEL = "CART_DETAIL_DEL"
        const val REFRESH = "Refresh"
        const val ADDRESS_CART_REFRESH = "EVENT_ADDRESS_CART_REFRESH"
        const val CART_DETAIL_SKU_SELECTED_ALL = "CART_DETAIL_SKU_SELECTED_ALL"
        const val CART_DETAIL_UNSELECTED_ALL = "CART_DETAIL_UNSELECTED_ALL"
        const val CART_DETAIL_MANAGE_STATUS = "CART_DETAIL_MANAGE_STATUS"
    }
}
