/*
 * Drives the shopping cart section. It turns the shared ViewModel's cell list into the cells
 * shown, sends user actions from the cell adapter to the ViewModel or to page navigation, and runs
 * per-item countdown coroutines. startCountDown records an item's text view and time range,
 * onAppear and onDisappear start and stop that item's ticking job, and onDestroy cancels every
 * job. Refreshes and becoming visible both ask the ViewModel to reload, and it pushes the new cell
 * list back through observeCellList.
 */
package com.pellalix.niplaceorder.shoppingcart.agent

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.dianping.shield.bridge.feature.ExposeControlActionInterface
import com.dianping.shield.bridge.feature.PageDividerControlInterface
import com.dianping.shield.entity.ExposeAction
import com.dianping.shield.entity.PageDividerThemeParams
import com.pellalix.niplaceorder.shoppingcart.component.ShoppingCartViewModel
import com.pellalix.popup.bottom_sheet.CouponAcceptDialog
import com.pellalix.popup.bottom_sheet.CouponGetDialog
import com.pellalix.viewmodel.business.model.BaseShoppingCartModelStyle
import com.pellalix.viewmodel.business.model.CountDownInfo
import com.pellalix.viewmodel.business.model.ShoppingCartBrandUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartDiscountUIModel
import com.pellalix.viewmodel.business.model.ShoppingCartInvalidItemHead
import com.pellalix.viewmodel.business.model.ShoppingCartItemUIModel
import com.evdalin.common.shield.agent.CommonLightAgent
import com.evdalin.common.utils.getCountDownStyle
import com.evdalin.common.utils.getMoreThan10CountDownStyle
import app.ext.startFragment
import app.util.countDown
import shoppingcart.cell.ShoppingCartCellAdapter
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShoppingCartAgent(
    fragment: Fragment,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : CommonLightAgent(fragment, bridge, pageContainer),
    ShoppingCartCellAdapter.CartActionListener {

    /**
     * The ViewModel is scoped to the fragment, so any other code using the same fragment's
     * provider gets this same instance.
     */
    private val mShoppingCartViewModel: ShoppingCartViewModel by lazy {
        ViewModelProvider(fragment).get(ShoppingCartViewModel::class.java)
    }

    /**
     * Countdown settings per item id. These are kept after a job is cancelled, so onAppear can
     * restart the item later.
     */
    private val mCountDownInfoMap = ConcurrentHashMap<Long, CountDownInfo>()

    /**
     * Running countdown jobs per item id. onAppear cancels any old job before adding a new one, so
     * each id has at most one job.
     */
    private val mCountDownMap = ConcurrentHashMap<Long, Job>()

    override fun onRefreshListener() {
        super.onRefreshListener()
        mShoppingCartViewModel.onPageVisible(context)
        // The refresh indicator is closed right after the reload is requested, not when the new
        // data arrives.
        finishRefresh()
    }

    private fun onRelease() {
        mCountDownMap.values.forEach {
            it.cancel()
        }
        mCountDownMap.clear()
        mCountDownInfoMap.clear()
    }

    /**
     * The same list object is handed to the framework by getCellList, so updates change its
     * contents in place instead of replacing it.
     */
    private val mCellList by lazy { mutableListOf<BaseShoppingCartModelStyle>() }

    override fun getSectionCellInterface(): SectionCellInterface = ShoppingCartCellAdapter(context, this)

    override fun getCellList(): MutableList<BaseShoppingCartModelStyle> = mCellList

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getFeature<ExposeControlActionInterface>().callExposeAction(ExposeAction.startExpose())
        getFeature<PageDividerControlInterface>().setPageDividerTheme(PageDividerThemeParams.headerHeight(0))

        // A LiveData only stays active while it has an observer, and this no-op observer keeps it
        // active for the view's lifetime without reacting to its values.
        mShoppingCartViewModel.observeDeleteStatus().observe(fragment.viewLifecycleOwner, NoOpObserver.instance)
        mShoppingCartViewModel.observeCellList().observe(fragment.viewLifecycleOwner, Observer {
            mCellList.clear()
            mCellList.addAll(it)
            updateAgentCell()
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        mShoppingCartViewModel.onPageVisible(context)
    }

    override fun onDestroy() {
        onRelease()
        super.onDestroy()
    }

    override fun onAppear(itemId: Long) {
        if (mCountDownInfoMap.keys.contains(itemId)) {
            val countDownInfo = mCountDownInfoMap[itemId]
            countDownInfo?.apply {
                val target = appCompatTextView
                val start = startTime
                val end = endTime
                // This cancels any job already running for the item first, so calling onAppear
                // twice does not leave two loops writing to the same view.
                onDisappear(itemId)
                mCountDownMap[itemId] = this@ShoppingCartAgent.launch {
                    // The loop only ends when its job is cancelled by onDisappear or onRelease. If
                    // the weak reference has been cleared, it keeps ticking but skips the text
                    // update.
                    while (true) {
                        val countDownModel = countDown(start, end)
                        // A countdown with 10 or more days, for example 12, uses the separate
                        // long-range style. A countdown with 9 days or fewer uses the regular
                        // style.
                        if (countDownModel.day >= 10) {
                            target.get()?.text = getMoreThan10CountDownStyle(countDownModel)
                        } else {
                            target.get()?.text = getCountDownStyle(countDownModel)
                        }
                        // The text is recomputed from start and end about once a second.
                        delay(1000L)
                    }
                }
            }
        }
    }

    override fun onDisappear(itemId: Long) {
        // Ids with no job are ignored, so calling this for an item that never started is harmless.
        if (mCountDownMap.keys.contains(itemId)) {
            mCountDownMap[itemId]?.cancel()
            mCountDownMap.remove(itemId)
        }
    }

    override fun startCountDown(itemId: Long, appCompatTextView: AppCompatTextView, startTime: Long, endTime: Long) {
        // The text view is held weakly so a recycled or destroyed view is not kept alive by a
        // running job.
        val countDownInfo = CountDownInfo(itemId, WeakReference(appCompatTextView), startTime, endTime)
        mCountDownInfoMap.remove(itemId)
        mCountDownInfoMap[itemId] = countDownInfo
        // Calling this again for the same id replaces the view and times and restarts the job
        // through onAppear.
        onAppear(itemId)
    }

    override fun onCouponDiscountButtonClick(model: ShoppingCartDiscountUIModel) {
        // While the cart is in delete mode, discount buttons do nothing. Discount types other than
        // 1, 2 and 3 are also ignored.
        if (!model.isDeleteStatus) {
            when (model.discountType) {
                //领取优惠券
                1 -> {
                    model.goodsGroupResponse.activityIds.orEmpty().let {
                        if (it.isNotEmpty()) {
                            // Activity ids are sent comma-joined, for example [5, 7] becomes
                            // "5,7". When the dialog's callback runs, the cart reloads so the new
                            // coupon state shows.
                            CouponGetDialog(context, it.joinToString(",")) {
                                mShoppingCartViewModel.onPageVisible(context)
                            }.show()
                        }
                    }
                }

                2 -> {
                    model.goodsGroupResponse.activityIds.orEmpty().let {
                        if (it.isNotEmpty()) {
                            val bundle = Bundle().apply {
                                putString("activityIds", it.joinToString(","))
                            }
                            startFragment("/item/detail/cross_gather_list", bundle)
                        }
                    }
                }

                3 -> {
                    model.goodsGroupResponse.activityIds.orEmpty().let {
                        // Only the first activity id is used. An empty list gives "", so no
                        // navigation happens.
                        val targetActive = it.firstOrNull() ?: ""
                        if (targetActive.isNotEmpty()) {
                            val bundle = Bundle().apply {
                                putString("activityId", targetActive)
                            }
                            startFragment("/item/activity/detail", bundle)
                        }
                    }
                }
            }
        }
    }

    override fun onBrandClick(model: ShoppingCartBrandUIModel) {
        if (!model.isDeleteStatus && model.canJump) {
            val bundle = Bundle()
            // A missing activityId still navigates, but with an empty string.
            val activityId = model.goodsResponse.activityId ?: ""

            bundle.putString("activityId", activityId)
            startFragment("/item/activity/detail", bundle)
        }
    }

    override fun onBrandSelect(model: ShoppingCartBrandUIModel) {
        mShoppingCartViewModel.toggleBrandSelect(context, model)
    }

    override fun onInvalidItemDelete(model: ShoppingCartInvalidItemHead) {
        mShoppingCartViewModel.deleteInvalidItems(context)
    }

    override fun onItemClick(model: ShoppingCartItemUIModel) {
        if (!model.isDeleteStatus) {
            val bundle = Bundle()
            val activityId = model.skuResponse.activityId ?: ""
            val productId = model.skuResponse.productId ?: ""
            val activityType = model.skuResponse.activityType ?: ""

            bundle.putString("activityId", activityId)
            bundle.putString("itemId", productId)
            // A numeric activityType such as "2" is passed as 2. A missing or non-numeric value
            // becomes 1.
            bundle.putInt("isDetonation", activityType.toIntOrNull() ?: 1)

            startFragment("/item/detail", bundle)
        }
    }

    override fun onItemSelect(model: ShoppingCartItemUIModel) {
        mShoppingCartViewModel.toggleItemSelect(context, model)
    }

    override fun onItemPlus(model: ShoppingCartItemUIModel) {
        mShoppingCartViewModel.addItem(context, model)
    }

    override fun onItemSubtract(model: ShoppingCartItemUIModel) {
        mShoppingCartViewModel.subtractItem(context, model)
    }

    override fun onItemDiscountButtonClick(model: ShoppingCartItemUIModel) {
        if (!model.isDeleteStatus) {
            // Only itemType 1 opens the coupon dialog. When the dialog's callback runs, the cart
            // reloads.
            when (model.itemType) {
                1 -> {
                    val activityId = model.skuResponse.activityId ?: ""
                    val productId = model.skuResponse.productId ?: ""

                    val dialog = CouponAcceptDialog(context, activityId, productId, 1) {
                        mShoppingCartViewModel.onPageVisible(context)
                    }
                    dialog.show()
                }
            }
        }
    }
}
