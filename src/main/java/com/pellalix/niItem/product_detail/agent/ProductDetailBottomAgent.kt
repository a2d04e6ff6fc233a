/*
 * Builds the product detail page's bottom bar. It holds home and cart buttons, a cart-count badge,
 * and purchase and share buttons whose state comes from the product model. onCreate reads itemId
 * and activityId from the fragment arguments, inflates the bar and adds it to the page container.
 * It then subscribes to the whiteboard: each model published under KEY_PRODUCT_DETAIL picks
 * seckill, item-discount or default button handling from its time window and stock, and
 * KEY_PRODUCT_SPEC_ID tracks the selected spec. The badge follows CartViewModel's LiveData, which
 * a cart count request fills for logged-in users.
 */
package com.pellalix.niItem.product_detail.agent

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.product_detail.theme.item_discount.ItemDiscountBottomMenuTheme
import com.pellalix.niItem.product_detail.theme.sel_kill.SelKillBottomMenuTheme
import com.pellalix.niitem.databinding.CellProductDetailBottomBinding
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.viewmodel.CartViewModel
import com.pellalix.viewmodel.business.viewmodel.ItemDetailsViewModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.shield.agent.CommonLightAgent
import app.ext.jumpMain
import app.ext.startFragment
import androidx.core.view.isVisible
import app.util.currentMillisGmt8
import app.productdetail.buttonbar.ButtonBar
import app.api.CartApi
import app.session.UserSessionManager
import kotlinx.coroutines.launch
import app.util2.isAfterNow
import app.util2.isOne

/**
 * 功能：商品详情页底部操作栏，支持不同主题样式
 */
class ProductDetailBottomAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : CommonLightAgent(fragment, bridge, pageContainer) {
    private var bottomBinding: CellProductDetailBottomBinding? = null
    /**
     * Kept only so its countdown can be detached when the next product model arrives; it stays
     * null for non-seckill products.
     */
    private var selKillTheme: SelKillBottomMenuTheme? = null

    /**
     * 当前选中的规格 id
     */
    var selectedId: String = ""
        /**
         * Changed only by the KEY_PRODUCT_SPEC_ID subscription; it stays empty until a spec id is
         * published.
         */
        private set

    /**
     * 当前展示的活动Id
     */
    var activityId: String = ""

    /**
     * 商品 id
     */
    var productId: String = ""

    /**
     * Resolved from the host fragment, so other code that asks that fragment for CartViewModel
     * shares this instance and its cart count.
     */
    val cartViewModel: CartViewModel by lazy {
        ViewModelProvider(hostFragment)[CartViewModel::class.java]
    }

    val mItemDetailsViewModel: ItemDetailsViewModel by lazy {
        ViewModelProvider(hostFragment)[ItemDetailsViewModel::class.java]
    }

    /**
     * The badge is hidden when the count is null or not above zero, so 0 hides it and 3 shows "3";
     * the text is written in every case, including while hidden.
     */
    private fun updateCartCount() {
        // Does nothing before the bar has been inflated in onCreate.
        bottomBinding?.let { binding ->
            if (cartViewModel.cartCountLiveData.value == null) {
                binding.tvCartCount.isVisible = false
            } else {
                binding.tvCartCount.isVisible = cartViewModel.cartCountLiveData.value!! > 0
            }
            binding.tvCartCount.text = "${cartViewModel.cartCountLiveData.value}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or keys leave both ids as empty strings.
        fragment?.arguments?.let {
            productId = it.getString("itemId") ?: ""
            activityId = it.getString("activityId") ?: ""
        }

        // 初始化底部 View
        bottomBinding = CellProductDetailBottomBinding.inflate(LayoutInflater.from(context))
        bottomBinding?.run {
            homeButton.setOnClickListener {
                containerFragment?.jumpMain()
            }
            // Logged-in users go to the cart list and others to login; both branches cast the host
            // fragment to CommonFragment.
            cartButton.setOnClickListener {
                if (UserSessionManager.isLoggedIn()) {
                    (hostFragment as CommonFragment).startFragment("/shopping_cart/list")
                } else {
                    (hostFragment as CommonFragment).startFragment("/login/login")
                }
            }
            commonPageContainer?.addBottomView(root)
        }

        subscribeWhiteBoard("KEY_PRODUCT_DETAIL") {
            if (it is ProductDetailModel) {
                bottomBinding?.let { binding ->
                    // A new theme is built on each publish, so the previous one's countdown is detached.
                    selKillTheme?.detachCountDown()
                    selKillTheme = null
                    when {
                        // Seckill takes priority over item discount.
                        it.isSelKill -> {
                            SelKillBottomMenuTheme(
                                this,
                                it,
                                binding.tvAddCart,
                                binding.tvShare
                            ).also { theme -> selKillTheme = theme }.apply {
                                // Checks run in order: not yet started gives the preview state,
                                // past endTime gives ended, no remaining stock gives sold out,
                                // otherwise started. A missing or unparsable endTime becomes 0, so
                                // any current time counts as ended.
                                if (it.seckill?.startTime.isAfterNow()) {
                                    setActivityPre()
                                } else {
                                    // Milliseconds are divided down to whole seconds to compare
                                    // with the second-based endTime strings, e.g. 1700000100500 ms
                                    // becomes 1700000100 s.
                                    val nowTime = currentMillisGmt8() / 1_000
                                    if (nowTime > (it.seckill?.endTime?.toLongOrNull() ?: 0L)) {
                                        setActivityEnd() //活动结束
                                    } else {
                                        val seckillNum =
                                            it.seckill?.surplusNum?.toIntOrNull() ?: 0
                                        // A missing or unparsable surplusNum counts as 0, which
                                        // shows sold out.
                                        if (seckillNum <= 0) {
                                            setSoldOut()
                                        } else {
                                            setActivityStart()
                                        }
                                    }
                                }
                            }
                        }
                        it.isItemDiscount -> {
                            ItemDiscountBottomMenuTheme(
                                this,
                                it,
                                binding.tvAddCart,
                                binding.tvShare
                            ).apply {
                                // Uses the same time window checks as seckill, but stock comes
                                // from saleStatus: "1" shows sold out, and any other value shows
                                // the purchase state.
                                if (it.startTime.isAfterNow()) {
                                    bindPurchaseState()
                                } else {
                                    val nowTime = currentMillisGmt8() / 1_000
                                    if (nowTime > (it.endTime?.toLongOrNull() ?: 0L)) {
                                        bindEndedState() //活动结束
                                    } else {
                                        if (it.saleStatus == "1") {
                                            bindSoldOutState()
                                        } else {
                                            bindPurchaseStateAlt()
                                        }
                                    }
                                }
                            }
                        }
                        else -> {
                            // Default bar for products that are neither seckill nor item discount;
                            // it uses the same start and end checks.
                            ButtonBar(this, it, binding.tvAddCart, binding.tvShare).apply {
                                if (it.startTime.isAfterNow()) {
                                    bindPromotionButtons()
                                } else {
                                    val nowTime = currentMillisGmt8() / 1_000
                                    if (nowTime > (it.endTime?.toLongOrNull() ?: 0L)) {
                                        bindStandardButtons() //活动结束
                                    } else {
                                        // Sold out (saleStatus "1") with no restock to order
                                        // (canPlus not one): the greyed buttons; else buying.
                                        if (it.saleStatus == "1" && !it.canPlus.isOne()
                                        ) {
                                            bindSnapUpButtons()
                                        } else {
                                            bindPromoSnapUpButtons()
                                        }
                                    }
                                }
                            }
                        }
                    }
                    binding.root.isVisible = true // 模型就绪才展示底栏
                    // Redraws the page cells after the bar's state changes.
                    hostCellManager?.notifyCellChanged()
                }
            }
        }

        subscribeWhiteBoard("KEY_PRODUCT_SPEC_ID") {
            if (it is String) {
                // Publishing the same spec id again does not trigger a redraw.
                if (selectedId != it) {
                    selectedId = it
                    hostCellManager?.notifyCellChanged()
                }
            }
        }

        // Observed with the fragment's view lifecycle, so badge updates stop once that view is
        // destroyed.
        cartViewModel.cartCountLiveData.observe(fragment.viewLifecycleOwner) {
            updateCartCount()
        }

        if (UserSessionManager.isLoggedIn()) {
            // Only a successful response updates the count, and a null result posts 0. postValue
            // delivers the value on the main thread, where the observer above refreshes the badge.
            launch {
                val cartResult = CartApi.getCartCount()
                if (cartResult.isSuccess) {
                    val shoppingCartCountResponse = cartResult.result
                    val count = shoppingCartCountResponse?.count ?: 0
                    cartViewModel.cartCountLiveData.postValue(count)
                }
            }
        }
    }

}
