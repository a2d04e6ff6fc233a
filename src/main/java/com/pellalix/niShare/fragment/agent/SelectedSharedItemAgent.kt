/*
 * Drives a paged list of activity goods from which the user selects up to nine items and then
 * generates poster images to share or save. request() fetches pages from ActivityApi, advances
 * mPageNum and swaps in empty or error state views, while refreshData() resets to page 1 and
 * rebuilds mCommonGoodsModelList, mFilterList and the default selection. sharedMap is loaded once
 * from LocalRepository by getSharedItems() and holds goods already shared for this activity; it
 * filters the lists and decides which goods are selected by default. Whiteboard keys bring in grid
 * mode, select-all, hide-shared, sort and share/download commands, and SELECTED_COUNT carries the
 * selection size back out.
 */
package com.pellalix.niShare.fragment.agent

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.api.ActivityApi
import app.common.util.subscribeEvent
import app.data.entity.SharedActivityBrand
import app.media.MediaFiles
import app.popup.progress.ProgressDialogBuilder
import app.session.UserSessionManager
import app.share2.ShareHandlerFactory
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niShare.GoodsPostersRobot
import com.pellalix.niShare.fragment.cell.SelectedSharedItemCell
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.share.bean.ShareParams
import com.pellalix.viewmodel.business.model.CommonGoodsModel
import com.pellalix.viewmodel.room.LocalRepository
import com.evdalin.common.shield.agent.NBaseLightAgent
import com.evdalin.common.view.StateView
import kotlinx.coroutines.launch
import kotlin.math.min

class SelectedSharedItemAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : NBaseLightAgent<SelectedSharedItemCell>(fragment, bridge, pageContainer) {
    /**
     * Every goods model loaded so far across pages, in load order; defaultSelectedGoods() picks
     * from this list, not from mFilterList.
     */
    var mCommonGoodsModelList = mutableListOf<CommonGoodsModel>()
    /**
     * The same pages minus goods whose id is in sharedMap; rebuilt on refresh and pruned again by
     * updateSharedInfo().
     */
    var mFilterList = mutableListOf<CommonGoodsModel>()
    /**
     * Selected goods keyed by goodsId. LinkedHashMap keeps insertion order, which becomes the
     * order of ids handed to GoodsPostersRobot. Both selection paths cap it at nine.
     */
    val selectedMap = LinkedHashMap<String, CommonGoodsModel>()
    /**
     * Used as a set of shared goods ids: every insertion puts the item id as both key and value.
     */
    val sharedMap = HashMap<String, String>()
    var selectedStartIndex: Int = 0
    private var stateView: StateView? = null
    private var mActivityId = ""
    private var mProductId = ""
    /**
     * Next page to request; request() increments it only after a successful, non-empty page.
     */
    private var mPageNum = 1
    private var mSaleNumOrderBy = "0"
    private var mFreePriceOrderBy = "0"
    private var mPriceDesc = "0"
    private var mSpecs: String = ""
    private var mCategoryIds: String = ""
    private var mKeywords: String = ""
    /**
     * Set once getSharedItems() has run, so refreshData() reads LocalRepository only on the first
     * refresh.
     */
    var hasGetSharedItem = false
    var showGrid = false

    /**
     * 是否需要隐藏已分享的商品
     */
    var needHideSharedItem = false

    override fun initCellInterface(): SelectedSharedItemCell {
        return SelectedSharedItemCell(context, this)
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key falls back to "0"; with no arguments at all, both ids stay empty strings.
        fragment?.arguments?.let {
            mActivityId = it.getString("activityId") ?: "0"
            mProductId = it.getString("itemId") ?: "0"
        }
        hostFragment.subscribeEvent("EVENT_ADD_PRICE") {
            initData()
        }

        whiteBoard?.getObservable("MODE_GRID")?.subscribe { arg ->
            if (arg is Boolean) {
                showGrid = arg
                updateAgentCell()
            }
        }?.let { mSubscriptionList.add(it) }

        whiteBoard?.getObservable("SELECTED_ALL_ACTION")?.subscribe { arg ->
            if (arg is Boolean) {
                // Works as a toggle and ignores the Boolean's value: an empty selection gets the
                // default batch, while any selection is cleared.
                if (selectedMap.isEmpty()) {
                    selectedAll()
                } else {
                    clearSelected()
                }
                updateAgentCell()
            }
        }?.let { mSubscriptionList.add(it) }

        whiteBoard?.getObservable("HIDE_SHARED_ITEM")
            ?.subscribe { arg ->
                if (arg is Boolean) {
                    needHideSharedItem = arg
                    // Only enabling hiding clears the selection and publishes the new count;
                    // disabling it leaves the selection as it is.
                    if (needHideSharedItem) {
                        selectedMap.clear()
                        whiteBoard?.putInt("SELECTED_COUNT", selectedMap.values.size)
                    }
                    updateAgentCell()
                }
            }
            ?.let { mSubscriptionList.add(it) }
        // Expects at least three entries, read by position as sale-count order, free-price order
        // and price direction. The loading overlay is used only when shared items have already
        // been fetched.
        subscribeWhiteBoard("Key_Activity_Details_Sort") { arg ->
            if (arg is ArrayList<*>) {
                mSaleNumOrderBy = arg[0].toString()
                mFreePriceOrderBy = arg[1].toString()
                mPriceDesc = arg[2].toString()
                selectedMap.clear()
                initData(hasGetSharedItem)
            }
        }
        whiteBoard?.getObservable("SHARE_OR_DOWNLOAD_ACTION")?.subscribe { arg ->
            if (arg is Int) {
                val type: Int = arg
                // Ids follow selection order from the LinkedHashMap.
                val goodsList = selectedMap.values.map { it.goodsId }
                if (goodsList.isEmpty()) {
                    ToastUtil.instance.show("请至少选择一个商品")
                    return@subscribe
                }
                if (hostFragment.context == null) {
                    ToastUtil.instance.show("生成失败, 请重试")
                    return@subscribe
                }
                val robot = GoodsPostersRobot(mActivityId, goodsList)
                val progressDialog = ProgressDialogBuilder(context).apply {
                    setTitle("图片生成中，请等待")
                    setProgress(0)
                    setHint("图片生成进度")
                    setButtonText("取消生成")
                    setProgressText("0 / ${goodsList.size}")
                    setCancelListener {
                        it.dismiss()
                        robot.stop()
                        ToastUtil.instance.show("已取消生成图片")
                    }
                }
                // Integer share of 100 per item. With 3 goods, each step adds 33, so progress ends
                // at 99.
                val progressSize = (100.00f / goodsList.size).toInt()
                val callback: GoodsPostersRobot.Callback = object : GoodsPostersRobot.Callback {
                    // Counters local to this callback. Both ready and failed items advance them,
                    // so the text reaches goodsList.size once every item has reported.
                    var finishProgress = 0
                    var doneSize = 0

                    override fun onAllReady(itemIdList: List<String>, pathList: List<String>) {
                        progressDialog.dismiss()
                        // Nothing is shared, saved or recorded when no image was produced or the
                        // context is gone.
                        if (pathList.isEmpty() || context == null) {
                            return
                        }
                        // Type 1 (the page's 分享) shares the images; 0 (下载) saves them to the gallery.
                        if (type == 1) {
                            // 分享
                            val params = ShareParams().apply {
                                shareType = 6
                                sharePattern = 1
                                shareImageList = pathList
                            }
                            ShareHandlerFactory.create().share(context, params)
                        } else {
                            MediaFiles.instance.scanFiles(context, pathList)
                            ToastUtil.instance.show("已生成图片并保存到本地")
                        }
                        // Only the ids reported in itemIdList are recorded as shared.
                        updateSharedInfo(itemIdList)
                    }

                    override fun onItemReady(itemId: String, filePath: String) {
                        finishProgress += progressSize
                        doneSize++
                        progressDialog.updateProgressText("$doneSize / ${goodsList.size}")
                        progressDialog.updateProgress(finishProgress)
                    }

                    override fun onItemFailed(itemId: String): Boolean {
                        finishProgress += progressSize
                        doneSize++
                        progressDialog.updateProgressText("$doneSize / ${goodsList.size}")
                        progressDialog.updateProgress(finishProgress)
                        return true
                    }

                }
                progressDialog.show()
                robot.start(context, callback)
            }
        }?.let { mSubscriptionList.add(it) }
    }

    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        // Appends the next page to both lists without touching the selection; request() has
        // already moved mPageNum and set the load-more state.
        launch {
            val list = request()
            mCommonGoodsModelList.addAll(list)
            mFilterList.addAll(list.filter { !sharedMap.containsKey(it.goodsId) })
            finishLoadMore()
            updateAgentCell()
        }
    }

    /**
     * needLoading 为 true 时在加载状态下刷新数据
     */
    private fun initData(needLoading: Boolean = false) {
        launch {
            if (needLoading) {
                subscribeLoadingMain {
                    refreshData()
                }
            } else {
                refreshData()
            }
        }
    }

    /**
     * Order matters here. sharedMap must be filled before the lists are filtered and defaults
     * chosen, and selectedMap is cleared so that defaultSelectedGoods() does not return early.
     * Refresh is disabled while the request runs and re-enabled at the end.
     */
    suspend fun refreshData() {
        if (!hasGetSharedItem) {
            getSharedItems()
        }
        setEnableRefresh(false)
        mPageNum = 1
        val list = request()
        selectedMap.clear()
        mFilterList.clear()
        mCommonGoodsModelList.clear()
        mCommonGoodsModelList.addAll(list)
        mFilterList.addAll(list.filter { !sharedMap.containsKey(it.goodsId) })
        defaultSelectedGoods()
        finishRefresh()
        updateAgentCell()
        setEnableRefresh(true)
    }

    /**
     * 请求商品列表
     */
    suspend fun request(): List<CommonGoodsModel> {
        // Sends all filter and sort fields, but this agent changes only the three sort fields;
        // keywords, specs and category ids keep their initial empty values.
        val result = ActivityApi.fetchActivityProductList(
            mActivityId, mPageNum, mProductId, mKeywords,
            mSaleNumOrderBy, mFreePriceOrderBy, mPriceDesc, mSpecs, mCategoryIds
        )
        if (result.isSuccess) {
            val data = result.result
            val list = data?.list ?: emptyList()
            // A successful but empty page ends paging; on page 1 it also shows the empty state.
            if (list.isEmpty()) {
                if (mPageNum == 1) {
                    injectStateView(StateView.empty(context))
                }
                setEnableLoadMore(false)
            } else {
                // The first non-empty page removes any state view left over from an earlier empty
                // or error result.
                if (mPageNum == 1) {
                    stateView?.detach()
                    stateView = null
                }
                setEnableLoadMore(true)
                mPageNum++
            }
            return list.map { it.toCommonGoodsModel() }
        }
        // A failure on page 1 installs a retryable state view, picking the network variant when
        // the result reports no network. Failures on later pages only toast the server message.
        // Either way an empty list is returned and mPageNum stays unchanged.
        if (mPageNum == 1) {
            val view = if (result.isNetworkUnavailable()) {
                StateView.networkError(context, NetworkRetryListener(this))
            } else {
                StateView.error(context, ErrorRetryListener(this))
            }
            injectStateView(view)
            setEnableLoadMore(false)
        } else {
            ToastUtil.instance.error(result.msg)
        }
        return emptyList()
    }

    /**
     * 生成海报之后在本地记录已分享的商品
     */
    fun updateSharedInfo(ids: List<String>) {
        launch {
            val uuid = UserSessionManager.getUserLoginModel()?.uuid ?: ""
            val noSharedItem = ids.filter { !sharedMap.containsKey(it) }
            // When every reported id was already shared, only the default selection is rebuilt.
            if (noSharedItem.isEmpty()) {
                selectedAll()
                updateAgentCell()
                return@launch
            }
            val brands = noSharedItem.map {
                SharedActivityBrand(
                    activityId = mActivityId,
                    itemId = it,
                    userId = uuid
                )
            }
            // Records are stored before sharedMap is updated; mFilterList is then pruned so the
            // newly shared goods drop out.
            LocalRepository.instance.insert(*brands.toTypedArray())
            brands.forEach {
                sharedMap[it.itemId] = it.itemId
            }
            val filtered = mFilterList.filter { !sharedMap.containsKey(it.goodsId) }
            mFilterList.clear()
            mFilterList.addAll(filtered)
            // The new default selection starts after the last shared goods in load order. With 13
            // goods a to m where a to i were just shared, the last shared index is 8, so j to m
            // become selected.
            selectedAll()
            updateAgentCell()
        }
    }

    suspend fun getSharedItems() {
        // Merges this activity's stored shared ids into sharedMap; nothing is removed from it
        // here.
        LocalRepository.instance.getAllSharedBrand(mActivityId).forEach {
            sharedMap[it.itemId] = it.itemId
        }
        hasGetSharedItem = true
    }

    /**
     * The new view is attached before the old one is detached. If there is no refresh container,
     * the new view is still stored but never attached.
     */
    private fun injectStateView(newStateView: StateView?) {
        val oldStateView = stateView
        stateView = newStateView
        getRefreshViewContainer()?.let {
            stateView?.attachTo(it)
        }
        oldStateView?.detach()
    }

    private fun clearSelected() {
        selectedMap.clear()
        whiteBoard?.putInt("SELECTED_COUNT", 0)
        updateAgentCell()
    }

    private fun selectedAll() {
        selectedMap.clear()
        defaultSelectedGoods()
    }

    /**
     * Toggles one item. Adding a tenth item is refused with a toast and returns false; every other
     * path publishes the new count and returns true.
     */
    fun notifySelectedCountChange(item: CommonGoodsModel, pos: Int): Boolean {
        if (selectedMap.containsKey(item.goodsId)) {
            selectedMap.remove(item.goodsId)
        } else {
            if (selectedMap.values.size >= 9) {
                ToastUtil.instance.show("不能分享超过九张")
                return false
            }
            selectedMap[item.goodsId] = item
        }
        whiteBoard?.putInt("SELECTED_COUNT", selectedMap.values.size)
        return true
    }

    /**
     * Does nothing if anything is already selected. Otherwise it takes up to nine goods following
     * the last shared goods in load order. For ids a, b, c, d with b shared it selects c and d;
     * with none shared it selects the first nine.
     */
    private fun defaultSelectedGoods() {
        if (selectedMap.isNotEmpty()) {
            return
        }
        var subSourceList = if (mCommonGoodsModelList.isEmpty()) {
            emptyList()
        } else {
            val lastDafaultFilterIndex = mCommonGoodsModelList.indexOfLast {
                sharedMap.containsKey(it.goodsId)
            }
            if (lastDafaultFilterIndex < 0) mCommonGoodsModelList.toList()
            else mCommonGoodsModelList.subList(
                lastDafaultFilterIndex + 1,
                mCommonGoodsModelList.size
            )
        }
        subSourceList = subSourceList.subList(0, min(9, subSourceList.size))
        subSourceList.forEach {
            selectedMap[it.goodsId] = it
        }
        whiteBoard?.putInt("SELECTED_COUNT", selectedMap.values.size)
    }

    /**
     * Both retry listeners reload without the loading overlay; they differ only in which state
     * view installs them.
     */
    class NetworkRetryListener(private val agent: SelectedSharedItemAgent) : View.OnClickListener {
        override fun onClick(v: View?) {
            agent.initData()
        }
    }

    class ErrorRetryListener(private val agent: SelectedSharedItemAgent) : View.OnClickListener {
        override fun onClick(v: View?) {
            agent.initData()
        }
    }
}
