/*
 * Shows a paged list of burst products and keeps a live countdown on each visible item. onCreate
 * reads the subtype and pre-hot flags from the fragment arguments and starts an auto-refresh.
 * Refresh and load-more both go through onRequestBurstList, which fetches page mPageNum from
 * HotApi, advances the page counter on non-empty results and swaps in a state view on page one.
 * The cell reads the shared mBurstItemList through getBurstList and reports visibility through
 * startCountDown, onAppear and onDisappear. Countdown data lives in two maps keyed by item id: one
 * holds the view reference and times, the other holds the running ticker job.
 */
package com.pellalix.nicommon.agent

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import burst.product.BurstProductCell
import app.session.UserSessionManager
import app.ext.startFragment
import app.util.countDown
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.ItemClickInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.ExposeAction
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.HotApi
import com.pellalix.viewmodel.business.model.CountDownInfo
import com.pellalix.viewmodel.business.model.HotProductListModel
import com.pellalix.viewmodel.business.model.HotProductListResultModel
import com.evdalin.common.shield.agent.NBaseLightAgent
import com.evdalin.common.utils.getBurstCountDownStyle
import com.evdalin.common.view.StateView
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BurstItemAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    NBaseLightAgent<BurstProductCell>(fragment, bridge, pageContainer), BurstProductCell.BurstListener {

    companion object {
        const val Key_SubType = "Key_SubType"
        const val Key_IsPreHot = "Key_IsPreHot"
    }

    /**
     * Shared with the cell through getBurstList, and click positions index straight into it, so
     * its order must match what the cell renders.
     */
    private val mBurstItemList = ArrayList<HotProductListModel>()

    /**
     * Next page to request. Refresh resets it to 1, and it grows only after a successful non-empty
     * page, so a value of 1 means nothing has loaded yet.
     */
    private var mPageNum = 1

    private var mSubType = ""

    private var mIsPreHot = ""

    /**
     * Kept after onDisappear so a later onAppear can restart the ticker with the same view and
     * times.
     */
    private val mCountDownInfoMap = ConcurrentHashMap<Long, CountDownInfo>()

    /**
     * At most one job per id, because onAppear cancels the old one before launching a new one.
     */
    private val mCountDownMap = ConcurrentHashMap<Long, Job>()

    private var stateView: StateView? = null

    /**
     * The new view is attached before the old one is dismissed; passing null only dismisses the
     * current view.
     */
    private fun injectStateView(newState: StateView?) {
        val currentState = stateView
        stateView = newState
        getRefreshViewContainer()?.let { container ->
            stateView?.attachTo(container)
        }
        currentState?.dismiss()
    }

    override fun getBurstList(): MutableList<HotProductListModel> {
        return mBurstItemList
    }

    override fun isRoleNameB(): Boolean {
        return UserSessionManager.isAgentRole()
    }

    /**
     * Items without registered countdown info are ignored. Calling onDisappear first cancels any
     * running job, so repeated appear events do not stack tickers.
     */
    override fun onAppear(itemId: Long) {
        if (mCountDownInfoMap.containsKey(itemId)) {
            mCountDownInfoMap[itemId]?.run {
                val view = appCompatTextView
                val startTime = startTime
                val endTime = endTime
                onDisappear(itemId)
                // Refreshes the countdown text every second until the job is cancelled
                mCountDownMap[itemId] = this@BurstItemAgent.launch {
                    while (true) {
                        val model = countDown(startTime, endTime)
                        // The view is held weakly, so once it has been collected the text write is
                        // simply skipped.
                        view.get()?.text = getBurstCountDownStyle(model)
                        delay(1000L)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableRefresh(true)
        feature.callExposeAction(ExposeAction.startExpose())
        // Missing arguments fall back to empty strings, which are sent to the API unchanged.
        mSubType = fragment?.arguments?.getString(Key_SubType) ?: ""
        mIsPreHot = fragment?.arguments?.getString(Key_IsPreHot) ?: ""
        autoRefresh()
        baseViewCell.setOnItemClickListener(object : ItemClickInterface.OnItemClickListener {

            override fun onItemClick(view: View?, position: Int, cellIndex: Int) {
                val itemModel = mBurstItemList[position]
                // For the agent role, an item with isPre "1" and existMaterial "0" opens the
                // generic detail page with isDetonation 2, and every other item opens the burst
                // detail page. Other users always get the generic detail page.
                if (UserSessionManager.isAgentRole()) {
                    if ("1" == itemModel.isPre && "0" == itemModel.existMaterial) {
                        startFragment("/item/detail", Bundle().apply {
                            putString("activityId", itemModel.activityId)
                            putString("itemId", itemModel.productId)
                            putInt("isDetonation", 2)
                        })
                    } else {
                        startFragment("/item/burst/detail", Bundle().apply {
                            putString("activityId", itemModel.activityId)
                            putString("itemId", itemModel.productId)
                        })
                    }
                } else {
                    startFragment("/item/detail", Bundle().apply {
                        putString("activityId", itemModel.activityId)
                        putString("itemId", itemModel.productId)
                        putInt("isDetonation", 2)
                    })
                }
            }
        })
    }

    override fun onDestroy() {
        // Every ticker is cancelled before the maps are cleared, so no coroutine keeps writing to
        // item views after teardown.
        mCountDownMap.forEach { (_, value) ->
            value.cancel()
        }
        mCountDownMap.clear()
        mCountDownInfoMap.clear()
        super.onDestroy()
    }

    override fun onDisappear(itemId: Long) {
        if (mCountDownMap.containsKey(itemId)) {
            mCountDownMap[itemId]?.cancel()
            mCountDownMap.remove(itemId)
        }
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()

        async {
            // A failed or empty page returns an empty list, so nothing is appended.
            mBurstItemList.addAll(onRequestBurstList(mSubType, mIsPreHot))
            this@BurstItemAgent.finishLoadMore()
            hostCellManager?.notifyCellChanged()
        }
    }

    override fun onRefreshListener() {
        super.onRefreshListener()

        async {
            // The counter is reset before the request so page 1 is fetched. Old items are cleared
            // only after the response arrives, so they stay visible while it loads.
            mPageNum = 1
            val list = onRequestBurstList(mSubType, mIsPreHot)
            mBurstItemList.clear()
            mBurstItemList.addAll(list)
            this@BurstItemAgent.finishRefresh()
            hostCellManager?.notifyCellChanged()
        }

    }

    /**
     * Returns the page's products, or an empty list on failure or an empty page. A non-empty
     * success dismisses the state view, enables load-more and advances the page. An empty success
     * disables load-more and shows the empty view only on page one. Any failure shows result.msg
     * as a toast, and on page one it also shows a network or generic error view with a retry
     * listener. Example: page 1 returns ten items, so mPageNum becomes 2; page 2 comes back empty,
     * so load-more turns off and no empty view appears.
     */
    suspend fun onRequestBurstList(subType: String, isPreHot: String): List<HotProductListModel> =
        HotApi.getHotProductList(
            subType,
            mPageNum,
            show = HotApi.HotConfigSource.LIST.value,
            isPreHot = isPreHot
        ).let { result ->
            if (result.isSuccess) {
                val hotProductList =
                    (result.result as HotProductListResultModel?)?.productList
                        ?: emptyList()
                if (hotProductList.isNullOrEmpty()) {
                    if (mPageNum == 1) {
                        injectStateView(StateView.empty(context))
                    }
                    setEnableLoadMore(false)
                } else {
                    stateView?.let {
                        it.dismiss()
                    }
                    stateView = null
                    setEnableLoadMore(true)
                    mPageNum++
                }
                hotProductList
            } else {
                if (mPageNum == 1) {
                    injectStateView(
                        if (result.isNetworkUnavailable()) StateView.networkError(
                            context,
                            NetworkRetryClickListener(this@BurstItemAgent)
                        ) else StateView.error(
                            context,
                            ErrorRetryClickListener(this@BurstItemAgent)
                        )
                    )
                    setEnableLoadMore(false)
                }
                ToastUtil.instance.show(result.msg)
                emptyList()
            }
        }


    override fun startCountDown(
        itemId: Long,
        appCompatTextView: AppCompatTextView,
        startTime: Long,
        endTime: Long
    ) {
        // Replaces any earlier entry for the same id, then starts ticking at once through
        // onAppear.
        CountDownInfo(itemId, WeakReference(appCompatTextView), startTime, endTime).run {
            mCountDownInfoMap.remove(itemId)
            mCountDownInfoMap[itemId] = this
            onAppear(itemId)
        }
    }

    override fun initCellInterface(): BurstProductCell {
        return BurstProductCell(context, this)
    }

    /**
     * Both retry listeners restart from page 1 through onRefreshListener.
     */
    class NetworkRetryClickListener(private val agent: BurstItemAgent) : View.OnClickListener {
        override fun onClick(v: View?) {
            agent.onRefreshListener()
        }
    }

    class ErrorRetryClickListener(private val agent: BurstItemAgent) : View.OnClickListener {
        override fun onClick(v: View?) {
            agent.onRefreshListener()
        }
    }
}
