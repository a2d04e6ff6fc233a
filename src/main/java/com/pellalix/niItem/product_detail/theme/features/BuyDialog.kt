/*
 * A bottom-sheet dialog for choosing a product spec and quantity, then adding it to the cart,
 * buying it, or subscribing to a restock or flash-sale reminder. setupView fills in the name,
 * price, images and spec list, binds the stepper for the item matching the agent's selectedId, and
 * lets updateButton pick the main button's style and click action. Picking a different spec
 * reloads stock for the product, refreshes the model and adapter, and runs bindSizeItem and
 * updateButton again. The quantity field is shared by the stepper, add-to-cart and buy(). A
 * countdown observer that updateButton registers for an upcoming flash sale is removed on dismiss
 * or when the countdown passes zero.
 */
package com.pellalix.niItem.product_detail.theme.features

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.google.android.flexbox.FlexboxLayoutManager
import com.pellalix.niItem.product_detail.adapter.ProductSpecificationsAdapter
import com.pellalix.niItem.product_detail.agent.ProductDetailBottomAgent
import com.pellalix.niitem.R
import com.pellalix.niitem.databinding.DialogProductSkuBinding
import com.pellalix.popup.bottom_sheet.BottomPopupDialog
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.log.LogUtil
import com.pellalix.viewmodel.business.model.ProductDetailModel
import com.pellalix.viewmodel.business.model.ProductSkuInfo
import com.pellalix.viewmodel.business.model.SizeListItem
import com.pellalix.viewmodel.room.LocalRepository
import com.teldavio.nideextension.mojito.startMojito
import app.common.util.isTrueString
import app.common.util.load
import app.common.util.postEvent
import app.common.util.setVisible
import app.ext.startFragment
import app.util.currentMillisGmt8
import app.util.hourOfDay
import app.util.minuteOfHour
import app.util.secondOfMinute
import app.api.CartApi
import app.api.FileDownloader
import app.common.module.base.api.ProductApi
import app.session.UserSessionManager
import app.media.MediaFiles
import app.ui.buttonstyle.ButtonStyles
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.placeorder.colors.formatTwoDigits
import app.popup.progress.LoadingDialog
import app.banner.media.preview.BannerMediaCallback
import com.alibaba.fastjson.JSON
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.gujun.android.span.span
import kotlin.coroutines.CoroutineContext
import app.util2.isPositiveInteger
import app.util2.isAfterNow

/**
 * Implements the adapter's selection callback and CoroutineScope, so every launch below runs in
 * the agent's coroutine context rather than one tied to the dialog.
 */
class BuyDialog(
    private val agent: ProductDetailBottomAgent,
    private val mProductDetailModel: ProductDetailModel
) : BottomPopupDialog(agent.hostFragment.requireContext()),
    ProductSpecificationsAdapter.SelectionListener, CoroutineScope {

    /**
     * Assigned in setupView; bindSizeItem, updateButton and the countdown observer all touch it,
     * so none of them may run before setupView.
     */
    lateinit var binding: DialogProductSkuBinding

    override val coroutineContext: CoroutineContext get() = agent.coroutineContext

    private val dialogContext: Context get() = agent.hostFragment.requireContext()
    private val selectedId: String get() = agent.selectedId
    /**
     * True once the model's startTime is not after now; the discount and normal-buy branches show
     * tvBuy only then.
     */
    private val isStartTimeInvalid: Boolean get() = !mProductDetailModel.startTime.isAfterNow()
    private val isWphItem: Boolean get() = mProductDetailModel.isWph.isTrueString()
    /**
     * Constant true, so the add-to-cart button is shown in every branch that reads it.
     */
    private val isAddCartVisible: Boolean get() = true
    /**
     * Starts at 1 and survives spec changes; bindSizeItem clamps it to the newly bound item's
     * limit.
     */
    private var quantity = 1

    private val specificationsAdapter = ProductSpecificationsAdapter(mProductDetailModel.isItemCanPlus, this)
    /**
     * For flash-sale items the stock is not reloaded: only the stepper is rebound and the spec id
     * recorded, and updateButton is not rerun. For other items, reselecting the current selectedId
     * does nothing, while a different id triggers a stock reload.
     */
    override fun selected(skuProductId: String, size: SizeListItem) {
        if (mProductDetailModel.isSelKill) {
            bindSizeItem(size)

            agent.whiteBoard?.putString("KEY_PRODUCT_SPEC_ID", skuProductId)
            return
        }

        if (selectedId != skuProductId) {
            launch {
                val loading = LoadingDialog(dialogContext)
                loading.show()
                // A null productId is sent as an empty string.
                val response = ProductApi.getSurplusNum(agent.activityId, mProductDetailModel.productId ?: "")
                loading.dismiss()

                if (response.isSuccess()) {
                    // A null result yields an empty list, which clears the adapter and the model's
                    // sizeList.
                    val sizeItems = response.result?.sizeList ?: emptyList()

                    mProductDetailModel.sizeList = sizeItems
                    mProductDetailModel.saleStatus = response.result?.saleStatus
                    specificationsAdapter.setList(sizeItems)
                    specificationsAdapter.selectedSkuId = skuProductId
                    // If the chosen SKU is missing from the refreshed list, the stepper and button
                    // keep their previous state.
                    sizeItems.find {
                        it.productSkuId == skuProductId
                    }
                        ?.let {

                            bindSizeItem(it)
                            updateButton(it, mProductDetailModel)
                        }
                    agent.whiteBoard?.putString("KEY_PRODUCT_SPEC_ID", skuProductId)

                    // The whiteboard receives both the chosen spec id and the refreshed model, so
                    // other holders of it see the new sizeList and saleStatus.
                    agent.whiteBoard?.putParcelable("KEY_PRODUCT_DETAIL", mProductDetailModel)
                } else {
                    // On failure only a toast is shown; the model and adapter keep their old data.
                    ToastUtil.show(response.msg)
                }
            }
        }


    }

    override fun getLayoutId(): Int = R.layout.dialog_product_sku

    override fun setupView() {
        // Binds to the root of the custom bottom view; this must happen before any other binding
        // access in this class.
        binding = DialogProductSkuBinding.bind(customBottomView.getLayoutRootView())

        binding.apply {
            tvName.text = mProductDetailModel.productName ?: ""
            tvPrice.text = mProductDetailModel.price ?: ""

            // 商品图片
            if (!mProductDetailModel.imageUrlArray.isNullOrEmpty()) {
                // The first image is the main picture and the last is the size chart; with a
                // single image both views show the same picture.
                binding.ivImg.load(mProductDetailModel.imageUrlArray!!.first(),
                    radius = DensityUtil.dpToPxF(2))
                binding.ivSize.load(mProductDetailModel.imageUrlArray!!.last(),
                    radius = DensityUtil.dpToPxF(2))
                binding.ivSize.setOnClickListener {
                    val picList = mProductDetailModel.imageUrlArray!!
                    // The preview gets a one-element list, so onDownload always receives index 0.
                    val banarModel = arrayListOf(picList.last())
                    binding.ivSize.startMojito(banarModel,
                        banarModel,
                        0,
                        object : BannerMediaCallback {
                            override fun onDownload(context: Context, index: Int) {
                                val url = banarModel[index]
                                // Downloads to a cache path, then media-scans the file so other
                                // apps can see it, and toasts the outcome.
                                val path = MediaFiles.buildCachePath(url)
                                launch {
                                    val success = FileDownloader.download(url, path)
                                    if (success) {
                                        MediaFiles.scanFiles(context, listOf(path))
                                        ToastUtil.show("下载成功")
                                    } else {
                                        ToastUtil.show("下载失败")
                                    }
                                }
                            }

                            // Paging is irrelevant with a single image.
                            override fun onPositionChanged(index: Int, total: Int) {}
                        })
                }
            }
            // Flexbox lets the spec chips wrap across rows.
            rvList.layoutManager = FlexboxLayoutManager(dialogContext)
            rvList.adapter = specificationsAdapter
            val list = mProductDetailModel.sizeList ?: emptyList()
            specificationsAdapter.setList(list)
            // Preselects using the agent's selectedId. With no match, bindSizeItem is skipped and
            // the stepper has no click listeners, but updateButton still runs with null.
            specificationsAdapter.selectedSkuId = selectedId
            var sizeListItem = list.find {
                it.productSkuId == selectedId
            }
            if (sizeListItem != null) {
                bindSizeItem(sizeListItem)

            }
            // With a null item on an item that is neither flash-sale nor discount, no when branch
            // matches, and tvBuy keeps its layout defaults.
            updateButton(sizeListItem, mProductDetailModel)


            binding.ivClose.setOnClickListener {
                dismiss()
            }
            // The dispatch-address row exists only for isWph items.
            layoutDispatch.setVisible(isWphItem)
            if (isWphItem) {
                val address = UserSessionManager.getDispatchAddress()
                // With no stored address the row text is blank.
                binding.tvDispatch.text = if (address != null) address.province + " " + address.city else ""
                binding.layoutDispatch.setOnClickListener {
                    dismiss()
                    // Closes this dialog before opening the address list page.
                    agent.containerFragment?.startFragment("/item/detail/wph_list")
                }
            }

            binding.tvAddCart.setOnClickListener {
                // Adding to the cart requires a selected spec.
                if (selectedId.isEmpty()) {
                    ToastUtil.show("选择尺码")
                    return@setOnClickListener
                }
                launch {

                    // Uses agent.productId, not the model's productId.
                    val result = CartApi.addToCart(agent.productId,
                        selectedId,
                        quantity.toString(),
                        agent.activityId)
                    if (result.isSuccess()) {

                        // Bumps the cached cart count locally instead of refetching; e.g. a count
                        // of 3 and a quantity of 2 posts 5. postValue can be called from any
                        // thread.
                        val it = agent.cartViewModel.cartCount.value ?: 0
                        agent.cartViewModel.cartCount.postValue(it + quantity)
                        dismiss()
                        postEvent("EVENT_ADDRESS_CART_REFRESH")
                        // Records the SKU in local storage as a cart selection.
                        LocalRepository.instance.addShoppingCartSelectSkuIdList(selectedId)
                        ToastUtil.show("已添加到购物车")

                    } else {
                        // On failure the error is logged and the dialog stays open.
                        LogUtil.instance.logObject(result.error)
                        ToastUtil.show(result.msg)
                    }
                }
            }

        }
    }

    /**
     * Stops countdown ticks from writing to the binding after the dialog closes. Removing an
     * observer that was never added does nothing in LiveData.
     */
    override fun onBeforeDismiss() {
        super.onBeforeDismiss()
        agent.mItemDetailsViewModel.getCountDownData().removeObserver(mCountDownObserver)
    }


    /**
     * Builds a single-item SKU list, prechecks it with the server, and only on success passes it
     * as JSON to the order-confirm page.
     */
    private fun buy() {
        if (selectedId.isEmpty()) {
            ToastUtil.show("选择尺码")
            return
        }
        launch {

            val list = arrayListOf<ProductSkuInfo>()
            list.add(ProductSkuInfo(agent.activityId, selectedId, quantity.toString(), mProductDetailModel.price))
            val result = CartApi.preCheckOrder(list)
            if (result.isSuccess()) {
                val bundle = Bundle().apply {
                    putString("productSkuInfo", JSON.toJSONString(list))
                    putBoolean("isPayOrder", true)
                    if (mProductDetailModel.isSelKill) {
                        // Flash-sale orders carry the seckill id, or an empty string when seckill
                        // is null.
                        putString("seckillId", mProductDetailModel.seckill?.seckillId ?: "")
                    }
                    if (mProductDetailModel.isItemDiscount) {
                        // Discount items are flagged as a single-item order.
                        putInt("isSingle", 1)
                    }
                }

                dismiss()
                agent.containerFragment?.startFragment("/order/confirm", bundle)
            } else {
                LogUtil.instance.logObject(result.error)
                ToastUtil.show(result.msg)
            }
        }
    }

    /**
     * Each call replaces the stepper listeners, so the limits always follow the most recently
     * bound item. A missing or non-numeric buyMaxNum counts as 9999.
     */
    private fun bindSizeItem(size: SizeListItem) {
        binding.apply {
            ivJia.setOnClickListener {

                val i = quantity + 1
                val maxNum = size.buyMaxNum?.toIntOrNull() ?: 9999
                // For example, a quantity of 3 with a buyMaxNum of 3 gives i = 4, which exceeds
                // the limit and is ignored.
                if (i <= maxNum) {
                    quantity = i
                    tvNum.text = quantity.toString()
                    updateQuantityIcons(size)
                }

            }
            ivJian.setOnClickListener {
                val i = quantity - 1
                val maxNum = size.buyMaxNum?.toIntOrNull() ?: 9999
                // The quantity never drops below 1.
                if (i > 0) {
                    quantity = i
                    tvNum.text = quantity.toString()
                    updateQuantityIcons(size)
                }
            }
            // Clamps a quantity carried over from another spec: 5 becomes 2 when the new limit is
            // 2, and a limit of 0 or less becomes 1.
            val boundMax = size.buyMaxNum?.toIntOrNull() ?: 9999
            if (quantity > boundMax) {
                quantity = boundMax.coerceAtLeast(1)
                tvNum.text = quantity.toString()
            }
            updateQuantityIcons(size)
            val surplusNum = size.surplusNum?.toIntOrNull() ?: 0
            // Stock is shown only at 10 or fewer. A missing surplusNum parses as 0 and displays as
            // zero left.
            binding.tvStock.text = if (surplusNum > 10) "" else "仅剩${surplusNum}件"


            // Flash-sale items and items without limitBuyStr get the plain title; otherwise
            // limitBuyStr is appended in parentheses.
            binding.tvTitleBuyNum.text = if (mProductDetailModel.isSelKill) "购买数量"
            else if (size.limitBuyStr.isNullOrEmpty()) "购买数量"
            else "购买数量(${size.limitBuyStr})"
        }
    }


    /**
     * The emitted value is ignored: each tick recomputes the time left until the seckill start and
     * redraws tvBuy.
     */
    private val mCountDownObserver = object : Observer<Any> {
        override fun onChanged(t: Any) {

            val startTime = mProductDetailModel.seckill?.startTime?.toLongOrNull() ?: 0L
            // startTime is read as seconds and compared with the current millis divided by 1000.
            // For example, a start of 1000 and a now of 940 leaves 60, shown as 00:01:00. A
            // missing startTime gives 0, which goes negative and stops the observer.
            val surplusTime = (startTime - (currentMillisGmt8() / 1000)).toInt()
            val pre = mProductDetailModel.productPre?.toIntOrNull() ?: 0

            // A productPre of 0 means the user has not subscribed; the two branches differ only in
            // the trailing label.
            if (pre == 0) {
                if (surplusTime >= 0) {
                    val countDownText = span {
                        span("${hourOfDay(surplusTime).formatTwoDigits()}:${minuteOfHour(surplusTime).formatTwoDigits()}:${secondOfMinute(surplusTime).formatTwoDigits()} 开始快抢    通知我 >") {
                            textSize = DensityUtil.spToPx(15)
                        }
                    }
                    countDownText.build()
                    binding.tvBuy.text = countDownText
                } else {
                    // After the start time passes, the model is published and the observer
                    // unregisters itself. tvBuy is not redrawn here.
                    agent.whiteBoard?.putParcelable("KEY_PRODUCT_DETAIL", mProductDetailModel)

                    agent.mItemDetailsViewModel.getCountDownData().removeObserver(this)
                }
            } else {
                if (surplusTime >= 0) {
                    val countDownText = span {
                        span("${hourOfDay(surplusTime).formatTwoDigits()}:${minuteOfHour(surplusTime).formatTwoDigits()}:${secondOfMinute(surplusTime).formatTwoDigits()} 开始快抢    已订阅通知") {
                            textSize = DensityUtil.spToPx(15)
                        }
                    }
                    countDownText.build()
                    binding.tvBuy.text = countDownText
                } else {
                    agent.whiteBoard?.putParcelable("KEY_PRODUCT_DETAIL", mProductDetailModel)

                    agent.mItemDetailsViewModel.getCountDownData().removeObserver(this)
                }
            }


        }
    }


    /**
     * The minus icon changes at 1 and the plus icon changes at exactly maxNum; bindSizeItem's
     * clamping keeps quantity from going above maxNum.
     */
    private fun updateQuantityIcons(size: SizeListItem) {
        val nowAmount = quantity
        val maxNum = size.buyMaxNum?.toIntOrNull() ?: 9999
        if (1 == nowAmount) {
            binding.ivJian.setImageResource(R.drawable.icon_jian)
        } else {
            binding.ivJian.setImageResource(R.drawable.icon_jian_black_b)
        }
        if (nowAmount == maxNum) {
            binding.ivJia.setImageResource(R.drawable.icon_add)
        } else {
            binding.ivJia.setImageResource(R.drawable.icon_jia_hao)
        }


    }


    /**
     * Branches are checked in order: flash sale, then discount, then a non-null item. The model
     * parameter is read only in the restock branch.
     */
    private fun updateButton(sizeListItem: SizeListItem?, model: ProductDetailModel) {
        when {
            mProductDetailModel.isSelKill -> {
                // The stepper is disabled for flash-sale items, so the quantity cannot be changed
                // there.
                binding.ivJia.isEnabled = false
                binding.ivJia.setImageResource(R.drawable.icon_add)
                binding.ivJian.isEnabled = false
                binding.ivJian.setImageResource(R.drawable.icon_jian)
                when {

                    mProductDetailModel.seckill?.startTime.isAfterNow() -> {
                        val pre = mProductDetailModel.productPre?.toIntOrNull() ?: 0
                        if (pre == 0) {
                            binding.tvBuy.setShapeSolidColor(ColorUtil.getColor(R.color.color00C454))
                            binding.tvBuy.setUseShape()
                        } else {
                            binding.tvBuy.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
                            binding.tvBuy.setUseShape()
                        }
                        // The countdown observer is tied to the host fragment's lifecycle and is
                        // also removed in onBeforeDismiss.
                        agent.mItemDetailsViewModel.getCountDownData().observe(agent.hostFragment,
                            mCountDownObserver)
                        binding.tvBuy.setOnClickListener {
                            // pre is captured when the listener is set, so a click does nothing
                            // once the item was already subscribed at bind time.
                            if (pre == 0) {
                                launch {
                                    val loading = LoadingDialog(dialogContext)
                                    loading.show()
                                    val arguments = agent.hostFragment.arguments
                                    val subscribed = subscribeSeckillReminder(arguments, mProductDetailModel)
                                    loading.dismiss()
                                    if (subscribed) {
                                        // Marks the shared model as subscribed, so later binds of
                                        // this model show the grey subscribed state.
                                        mProductDetailModel.productPre = "1"
                                        binding.tvBuy.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
                                        binding.tvBuy.setUseShape()
                                        dismiss()
                                    }
                                }
                            }
                        }
                    }
                    else -> {
                        // Once the flash sale has started, the button shows the price and buys
                        // directly.
                        binding.tvBuy.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF0069))
                        binding.tvBuy.setUseShape()
                        val buyText = span {
                            span("¥ ${mProductDetailModel.price ?: ""}") {
                                textSize = DensityUtil.spToPx(24)
                            }
                            span(" 限时限量快抢 >") { textSize = DensityUtil.spToPx(15) }
                        }
                        buyText.build()
                        binding.tvBuy.text = buyText
                        binding.tvBuy.setOnClickListener {
                            buy()
                        }
                    }
                }
                // Flash-sale items never offer add-to-cart.
                binding.tvBuy.visibility = View.VISIBLE
                binding.tvAddCart.visibility = View.GONE
            }

            mProductDetailModel.isItemDiscount -> {
                //券后价
                ButtonStyles.applyPinkStyle(binding.tvBuy)
                val buyText = span {
                    span("¥ ${mProductDetailModel.singleCouponPrice ?: ""}") {
                        textSize = DensityUtil.spToPx(14)
                    }
                    span("\n")
                    span("券后价 抢 >") { textSize = DensityUtil.spToPx(10) }
                }
                buyText.build()
                binding.tvBuy.text = buyText
                binding.tvBuy.setOnClickListener {
                    buy()
                }
                // The buy button appears only after the start time; add-to-cart follows
                // isAddCartVisible.
                binding.tvBuy.visibility = if (isStartTimeInvalid) View.VISIBLE else View.GONE
                binding.tvAddCart.visibility = if (isAddCartVisible) View.VISIBLE else View.GONE
            }
            sizeListItem != null -> {
                val surplusNum = sizeListItem.surplusNum?.toIntOrNull() ?: 0
                // The restock-notice branch applies when scaleIn is a positive integer and stock
                // is zero; otherwise the item can be bought normally.
                if (sizeListItem.scaleIn.isPositiveInteger() && surplusNum == 0) {
                    if (1 == sizeListItem.hasSubscribe?.toIntOrNull() ?: 0) {
                        binding.tvBuy.setShapeSolidColor(ColorUtil.getColor(R.color.color999999))
                        binding.tvBuy.setUseShape()
                        binding.tvBuy.text = "到货通知"
                        // For an already-subscribed item, the empty listener replaces any earlier
                        // buy action.
                        binding.tvBuy.setOnClickListener { }
                    } else {
                        binding.tvBuy.setShapeSolidColor(ColorUtil.getColor(R.color.colorFF9800))
                        binding.tvBuy.setUseShape()
                        binding.tvBuy.text = "到货通知"
                        binding.tvBuy.setOnClickListener {
                            launch {
                                val activityId = agent.activityId
                                val productId = model.productId ?: ""
                                val productSkuId = sizeListItem.productSkuId ?: ""
                                val name = sizeListItem.name ?: ""
                                val loading = LoadingDialog(dialogContext)
                                loading.show()
                                val result = ProductApi.subscribe(activityId,
                                    productId,
                                    productSkuId,
                                    name)
                                loading.dismiss()
                                if (result.isSuccess()) {
                                    dismiss()
                                    // Flags the SKU in the shared model so the next bind shows the
                                    // subscribed state without a reload.
                                    mProductDetailModel.sizeList?.forEach {
                                        if (it.productSkuId == sizeListItem.productSkuId) {
                                            it.hasSubscribe = "1"
                                        }
                                    }
                                    ToastUtil.show("加仓订阅成功")
                                } else {
                                    ToastUtil.show(result.msg)
                                }
                            }
                        }
                    }
                    binding.tvBuy.visibility = View.VISIBLE
                    binding.tvAddCart.visibility = View.GONE
                } else {
                    // Normal purchase: the red button calls buy().
                    binding.tvBuy.setShapeSolidColor(ColorUtil.getColor(R.color.colorC82519))
                    binding.tvBuy.setUseShape()

                    binding.tvBuy.text = "购买"
                    binding.tvBuy.setOnClickListener {
                        buy()
                    }
                    binding.tvBuy.visibility = if (isStartTimeInvalid) View.VISIBLE else View.GONE
                    binding.tvAddCart.visibility = if (isAddCartVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
