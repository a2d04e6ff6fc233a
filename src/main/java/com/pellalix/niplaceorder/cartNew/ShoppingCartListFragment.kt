/*
 * Runs the cart list screen. Agents from CartNewShieldConfig draw the cart groups inside
 * agentContainer, while this fragment owns the toolbar, the empty and error states, and the bottom
 * bar with select-all, total, discount and the settle/delete button. Cart data, the selected-SKU
 * map and the editing flag live in a fragment-scoped CartDetailViewModel. Selection events from
 * the agents arrive through whiteboard observables. Each handler builds a copy of the selection
 * and passes it to computeMoney, which asks the view model to reprice and then redraws through
 * refreshCartView. The activity-scoped CartViewModel only receives the item count.
 */
package com.pellalix.niplaceorder.cartNew

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.dianping.agentsdk.framework.AgentListConfig
import com.pellalix.niplaceorder.R
import com.pellalix.niplaceorder.databinding.FragmentCartMainCartTabNewBinding
import com.pellalix.popup.show_message.NormalDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.CartDelResponse
import com.pellalix.viewmodel.business.model.CartcCheckSurplusNumResponse
import com.pellalix.viewmodel.business.model.Goods
import com.pellalix.viewmodel.business.model.GoodsGroup
import com.pellalix.viewmodel.business.model.ProductSkuInfo
import com.pellalix.viewmodel.business.model.Sku
import com.pellalix.viewmodel.business.viewmodel.CartViewModel
import com.evdalin.common.shield.fragment.AbsBaseFragment
import app.api.CartApi
import app.common.base.util.isTrueString
import app.common.base.util.setVisible
import app.common.base.util.subscribeEvent
import app.common.base.router.backToHome
import app.common.base.router.startRoute
import app.trade.ui.util.dp2px
import app.trade.ui.util.setDrawableLeft
import app.trade.ui.util.setDrawableTop
import app.shield.cartnew.CartNewShieldConfig
import g.a.b.a
import kotlinx.coroutines.launch
import me.gujun.android.span.span

class ShoppingCartListFragment : AbsBaseFragment() {
    /**
     * Assigned in onCreateView. Every later callback reads it, so touching it before the view
     * exists throws.
     */
    lateinit var binding: FragmentCartMainCartTabNewBinding

    // 为 true 时显示标题栏返回按钮
    var cartListNotFromHome = true

    /**
     * Shared across the activity. This screen only posts the cart count to it.
     */
    private val cartViewModel by lazy {
        ViewModelProvider(requireActivity())[CartViewModel::class.java]
    }

    /**
     * Scoped to this fragment. Its selectedSkus map, keyed by cartId with productSkuId values, is
     * the selection every handler below reads or copies.
     */
    private val cartDetailViewModel by lazy {
        ViewModelProvider(this)[CartDetailViewModel::class.java]
    }

    override fun getAgentConfigs(): ArrayList<AgentListConfig> = arrayListOf(CartNewShieldConfig())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCartMainCartTabNewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Needs the binding, so it runs after onCreateView. Whiteboard subscriptions are
        // registered once here, before any agent can publish.
        setAgentContainerView(binding.agentContainer)
        observeWhiteBoard()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The first visit has no cart detail, so it triggers pull-to-refresh, whose listener calls
        // initData(false). Later visits reprice using a snapshot of the current selection instead
        // of reloading.
        if (cartDetailViewModel.cartDetail == null) {
            binding.refreshLayout.autoRefresh()
        }else{
            launch {
                val selectedSku = hashMapOf<String, String>()
                selectedSku.putAll(cartDetailViewModel.selectedSkus)
                computeMoney(selectedSku)
            }
        }
        onVisibleToUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to true when there are no arguments or the key is absent, so the back button
        // shows unless the caller passes false.
        cartListNotFromHome = arguments?.getBoolean("CART_LIST_NOT_FROM_HOME", true) ?: true
        binding.llToolbar.tvTitle.text = "购物车"
        binding.llToolbar.ivBack.setVisible(cartListNotFromHome)
        // Only pull-to-refresh is used. The cart is loaded whole, with no paging.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener {
            initData(false)
        }
        setGoodsCount("0")
        setManageMode(false)
        binding.tvManage.setOnClickListener {
            cartDetailViewModel.toggleEditing()
            // On leaving edit mode, updateSelection runs before the labels and the bottom bar
            // switch back.
            if (!cartDetailViewModel.isEditing) {
                // 非编辑态
                cartDetailViewModel.updateSelection()
            }
            setManageMode(cartDetailViewModel.isEditing)
        }

        binding.layoutBottom.tvSelectAll.setOnClickListener {
            if (cartDetailViewModel.isAllSelected) {
                unselectAll()
            } else {
                selectAll()
            }
        }
        binding.layoutBottom.btSettlementDelete.setOnClickListener {
            // The same button settles the order in normal mode and deletes in edit mode.
            if (!cartDetailViewModel.isEditing) {
                // 非编辑态
                launch {
                    // pay order
                    var productSkuInfos = mutableListOf<ProductSkuInfo>()
                    // Walks groups, then goods, then SKUs, skipping null lists. A SKU is kept when
                    // its cartId is a key of selectedSkus.
                    cartDetailViewModel.cartDetail?.goodsGroups?.forEach { group: GoodsGroup ->
                        group.goodsList?.forEach { goods: Goods ->
                            goods.skuList?.forEach { sku: Sku ->
                                if (sku.cartId in cartDetailViewModel.selectedSkus) {
                                    productSkuInfos.add(ProductSkuInfo(sku.activityId, sku.productSkuId, sku.buyNum, sku.price))
                                }
                            }
                        }
                    }
                    // With nothing selected the tap does nothing, not even a toast.
                    if (productSkuInfos.isNotEmpty()) {
                        val resp = CartApi.checkSurplusNum(productSkuInfos)
                        // The result is cast only on success. Otherwise res stays null and the
                        // else branch logs and toasts.
                        val res = if (resp.isSuccess) resp.result as CartcCheckSurplusNumResponse? else null
                        val result = res?.result
                        // Proceeds only when the call succeeded and the returned result string
                        // passes isTrueString. Any other answer is treated as a stock failure and
                        // shows resp.msg.
                        if (resp.isSuccess && result != null && result.isTrueString()) {
                            val bundle = Bundle()
                            bundle.putString("productSkuInfo", a.toJSONString(productSkuInfos))
                            bundle.putBoolean("isPayOrder", true) // 立即下单购买
                            bundle.putBoolean("isFromCart", true)
                            this@ShoppingCartListFragment.startRoute("/order/confirm", bundle)
                        }else{
                            resp.error?.let { LogUtil.instance.logThrowable(it) }
                            ToastUtil.instance.show(resp.msg)
                        }
                    }
                }
            } else {
                deleteMultiGoods()
            }
        }

        binding.layoutBottom.tvPrice.text = span {
            span("合计:") { textSize = dp2px(14) }
            span(" ")
            span("¥ 0.00") { textSize = dp2px(20) }
        }

        binding.btnHome.setOnClickListener{
            // 返回首页
            this@ShoppingCartListFragment.backToHome()
        }
        binding.btnRetry.setOnClickListener {
            initData()
        }
        // The empty state stays visible until the first successful load replaces it.
        showEmptyState()
    }

    /**
     * Pull-to-refresh and the whiteboard or address reloads pass false, because the refresh layout
     * has its own indicator. The retry button and deletion use the default, which shows a loading
     * dialog. refreshCartView always runs after loadCart returns.
     */
    fun initData(needLoading: Boolean = true){
        launch {
            if (!needLoading) {
                cartDetailViewModel.loadCart()
                refreshCartView()
            } else {
                showLoading("优惠计算中")
                cartDetailViewModel.loadCart()
                hideLoading()
                refreshCartView()
            }
        }
    }

    fun setManageMode(isEditing: Boolean) {
        if (!isEditing){
            binding.tvManage.text = "管理"
            binding.layoutBottom.btSettlementDelete.text = "结算"
        }else{
            binding.tvManage.text = "完成"
            binding.layoutBottom.btSettlementDelete.text = "删除"
        }
        // INVISIBLE keeps the price's space in the bar, so the button does not shift between
        // modes.
        binding.layoutBottom.tvPrice.visibility = if (isEditing) View.INVISIBLE else View.VISIBLE
        // The discount line shows only outside edit mode and only when totalDiscount is a
        // non-empty string.
        binding.layoutBottom.tvReducePrice.visibility = if (isEditing || cartDetailViewModel.totalDiscount.isEmpty())  View.INVISIBLE else View.VISIBLE
        // Published so the agents can switch their rows between modes.
        getWhiteBoard()?.putBoolean("CART_DETAIL_MANAGE_STATUS", isEditing)
    }

    fun showEmptyState(isLoadCartFail: Boolean = false) {
        // Hides the bottom bar. A load failure offers retry, and an empty cart offers a trip home.
        binding.layoutBottom.root.setVisible(false)
        binding.layoutEmpty.setVisible(true)
        binding.tvInfo.text = if (isLoadCartFail) "加载失败，请重新加载~" else "购物车空空如也，快去挑选吧 ~"
        binding.tvInfo.setDrawableTop(R.drawable.icon_gwc_kong)

        binding.btnHome.setVisible(isLoadCartFail.not())
        binding.btnRetry.setVisible(isLoadCartFail)
        // Setting a listener makes the bar clickable, so taps on its background are consumed.
        binding.layoutBottom.root.setOnClickListener(NoOpClickListener)
    }

    fun observeWhiteBoard() {
        getWhiteBoard()?.let {
            it.getObservable("CART_DETAIL_SKU_SELECTED")?.subscribe { obj: Any ->
                if (obj is Sku) {
                    val selectedSku = HashMap<String, String>()
                    selectedSku.putAll(cartDetailViewModel.selectedSkus)
                    // Toggles one SKU in the copy. For example, with {c1:p1} selected, tapping SKU
                    // c2 sends {c1:p1, c2:p2}, and tapping c1 sends an empty map.
                    if (selectedSku.containsKey(obj.cartId)) {
                        selectedSku.remove(obj.cartId)
                    }else{
                        // A null cartId or productSkuId is stored as an empty-string key or value.
                        selectedSku[obj.cartId?: ""] = obj.productSkuId?: ""
                    }
                    computeMoney(selectedSku)
                }
            }
            it.getObservable("CART_DETAIL_GOODS_SELECTED")?.subscribe { obj: Any?  ->
                if (obj is Goods) {
                    // In edit mode, toggling a goods item edits selectedSkus directly and never
                    // reprices, since deletion does not need prices. The whiteboard flag then
                    // tells the agents to redraw their checkboxes.
                    if (cartDetailViewModel.isEditing) {
                        obj.isSelected = !obj.isSelected
                        obj.skuList?.forEach { sku ->
                            if (obj.isSelected) {
                                cartDetailViewModel.selectedSkus[sku.cartId ?: ""] = sku.productSkuId ?: ""
                            } else {
                                cartDetailViewModel.selectedSkus.remove(sku.cartId ?: "")
                            }
                        }
                        cartDetailViewModel.updateSelection()
                        updateSelectButtons()
                        getWhiteBoard()?.putBoolean("CART_DETAIL_SELECTED_STATUS_CHANGE", true)
                    }else {
                        val selectedSku = HashMap<String, String>()
                        selectedSku.putAll(cartDetailViewModel.selectedSkus)
                        // Outside edit mode, the goods item's current isSelected decides whether
                        // all its SKUs leave or join the copy. The flag itself is not flipped
                        // here.
                        if (obj.isSelected) {
                            obj.skuList?.forEach { sku ->
                                if (selectedSku.containsKey(sku.cartId)) {
                                    selectedSku.remove(sku.cartId)
                                }
                            }
                        } else {
                            obj.skuList?.forEach { sku ->
                                selectedSku[sku.cartId?: ""] = sku.productSkuId?: ""
                            }
                        }
                        computeMoney(selectedSku)
                    }
                }
            }
            it.getObservable("CART_DETAIL_ADD")?.subscribe { obj: Any? ->
                val selectedSku = HashMap<String, String>()
                // The snapshot is taken before updateSelection runs, so the repricing uses the
                // selection as it stood when the event arrived.
                selectedSku.putAll(cartDetailViewModel.selectedSkus)
                cartDetailViewModel.updateSelection()
                updateSelectButtons()
                computeMoney(selectedSku)
            }
            it.getObservable("CART_DETAIL_REMOVE")?.subscribe { obj: Any? ->
                val selectedSku = HashMap<String, String>()
                selectedSku.putAll(cartDetailViewModel.selectedSkus)
                cartDetailViewModel.updateSelection()
                updateSelectButtons()
                computeMoney(selectedSku)
            }
            it.getObservable("CART_DETAIL_DEL")?.subscribe { obj: Any? ->
                val selectedSku = HashMap<String, String>()
                selectedSku.putAll(cartDetailViewModel.selectedSkus)
                // Deletions and coupon claims only reprice the current selection.
                computeMoney(selectedSku)
            }
            it.getObservable("CART_GET_COUPON")?.subscribe { obj: Any? ->
                val selectedSku = HashMap<String, String>()
                selectedSku.putAll(cartDetailViewModel.selectedSkus)
                computeMoney(selectedSku)
            }
            it.getObservable("Refresh")?.subscribe {
                initData(false)
            }
        }

        // An address change reloads the whole cart without the loading dialog.
        subscribeEvent(
            "EVENT_ADDRESS_CART_REFRESH"
        ){
            // change address refresh
            initData(false)
        }
    }

    private fun unselectAll() {
        // Clears the selection locally without a network call, then redraws the total from
        // whatever values the view model now holds.
        cartDetailViewModel.reset()
        updateCostMoney()
        updateSelectButtons()
        getWhiteBoard()?.putString("CART_DETAIL_UNSELECTED_ALL", "CART_DETAIL_UNSELECTED_ALL")
    }

    private fun selectAll() {
        // Selecting all goes through the view model's suspend call, so it runs in a coroutine. The
        // loading dialog stays up until every view is updated.
        launch {
            showLoading("优惠计算中")
            cartDetailViewModel.selectAll()
            refreshCartView()
            updateSelectButtons()
            updateCostMoney()
            getWhiteBoard()?.putString("CART_DETAIL_SKU_SELECTED_ALL", "CART_DETAIL_SKU_SELECTED_ALL")
            hideLoading()
        }
    }

    fun deleteMultiGoods() {
        // Collects the map's values, not its cartId keys. An empty selection returns without
        // opening the dialog.
        val ids = ArrayList(cartDetailViewModel.selectedSkus.values)
        if (ids.isEmpty()){
            return
        }
        val dialog = NormalDialog(requireContext()).apply {
            setContent("您确定要删除这些商品？")
            setConfirmBtnText("删除")
            setConfirmListener {
                // Launched on the fragment, because inside apply the receiver is the dialog.
                this@ShoppingCartListFragment.launch {
                    val result = CartApi.deleteCart(ids)
                    // A confirmed deletion reloads the whole cart with the loading dialog. Any
                    // failure logs the error and toasts the server message.
                    if (result.isSuccess && (result.result as CartDelResponse?)?.result.isTrueString()) {
                        initData()
                    }else{
                        result.error?.let {
                            LogUtil.instance.logThrowable(it)
                        }
                        ToastUtil.instance.show(result.msg)
                    }
                }
            }
        }
        dialog.showDialog()
    }

    fun updateCostMoney() {
        binding.layoutBottom.tvPrice.text = span {
            span("合计:") { textSize = dp2px(14) }
            span(" ")
            // A blank or unparsable price shows 0. Parsing also trims zeros, so "12.50" is
            // displayed as "¥ 12.5".
            span("¥ ${cartDetailViewModel.realTotalPrice.toFloatOrNull() ?: 0}") {
                textSize = dp2px(18)
                textStyle = "bold"
            }
        }
        if ( cartDetailViewModel.totalDiscount.isEmpty()){
            binding.layoutBottom.tvReducePrice.setVisible(false)
        }else{
            // Outside edit mode the discount line is shown. In edit mode it is hidden, but its
            // text is still updated.
            if (!cartDetailViewModel.isEditing) binding.layoutBottom.tvReducePrice.setVisible(true) else  binding.layoutBottom.tvReducePrice.setVisible(false)
            binding.layoutBottom.tvReducePrice.text =  "已优惠 ¥${cartDetailViewModel.totalDiscount}"
        }
    }

    fun refreshCartView() {
        // On success, the count goes to both the title and the shared view model. postValue lets
        // observers receive it on the main thread.
        if (cartDetailViewModel.isSuccess) {
            setGoodsCount(cartDetailViewModel.totalCount.toString())
            cartViewModel.cartCountLiveData.postValue(cartDetailViewModel.totalCount)
            // The empty state shows only when both live groups and loseList are empty. A cart
            // holding only lost items shows the list without the bottom bar.
            if (cartDetailViewModel.cartDetail?.goodsGroups.isNullOrEmpty() && cartDetailViewModel.cartDetail?.loseList.isNullOrEmpty()) {
                showEmptyState()
            }else{
                binding.layoutEmpty.setVisible(false)
                binding.layoutBottom.root.setVisible(cartDetailViewModel.cartDetail?.goodsGroups.isNullOrEmpty().not())
            }
            updateCostMoney()
            setManageMode(cartDetailViewModel.isEditing)
            // Tells the agents new cart detail is available to render.
            getWhiteBoard()?.putBoolean("CART_DETAIL", true)
        } else {
            // error
            ToastUtil.instance.show(cartDetailViewModel.message)
            // On failure, the error state offers retry.
            showEmptyState(true)
        }
        updateSelectButtons()
        // Runs on every path, so the pull-to-refresh indicator always stops.
        binding.refreshLayout.finishRefresh()
    }

    private fun setGoodsCount(count: String) {
        binding.tvGoodsCount.text = "共" + count + "件商品"
    }

    // 按选中的 sku 重新计算优惠与金额
    fun computeMoney(selectedSku: HashMap<String, String>) {
        // Every selection change ends here. updateCart receives the proposed map, and
        // refreshCartView redraws from whatever the view model then holds.
        launch {
            showLoading("优惠计算中")
            cartDetailViewModel.updateCart(selectedSku)
            hideLoading()
            refreshCartView()
        }
    }

    // 更新底部全选按钮的图标和结算/删除按钮的可用状态
    private fun updateSelectButtons() {
        binding.layoutBottom.tvSelectAll.setDrawableLeft(if (cartDetailViewModel.isAllSelected) R.drawable.icon_select_sel else R.drawable.icon_select_nor)
        // Settle or delete is disabled while nothing is selected.
        binding.layoutBottom.btSettlementDelete.isEnabled = !cartDetailViewModel.isSelectionEmpty
    }
}
