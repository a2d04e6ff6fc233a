/*
 * Loads and shows a paged, sortable product list for one activity inside an agent-based page.
 * onCreate reads the activity, item and keyword arguments, subscribes to a parent event and a
 * whiteboard filter key, then runs a first refresh. SortCell callbacks write pending "Pre" sort
 * fields and refresh. requestItemList sends those pending fields to ActivityApi, and transferModel
 * either commits them or rolls them back. Results are stored as rows built by
 * averageAssignFixLength(2), and load-more first tops up a last row that holds a single item.
 */
package com.pellalix.niItem.brand_detail.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.ItemAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.ActivityProductListResponse
import com.pellalix.viewmodel.business.model.CommonGoodsModel
import com.pellalix.viewmodel.business.model.HttpResult
import com.pellalix.viewmodel.business.model.ShopModel
import com.evdalin.common.shield.DataStatus

import app.api.ActivityApi
import app.placeorder.colors.averageAssignFixLength
import app.cell.sort.SortCell
import app.ext.startFragment
import app.common.util.subscribeEvent
import app.session.UserSessionManager

import kotlinx.coroutines.launch

/**
 * Filename    ActivityDetailsItemAgent.kt
 * Description 活动详情控制器
 */
class ActivityDetailsItemAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) : ItemAgent(fragment, bridge, pageContainer), SortCell.SortCellListener {
    companion object {
        /**
         * 活动详情排序
         */
        const val Key_Activity_Details_Sort = "Activity_Details_Sort"

        /**
         * 活动详情筛选规格Key
         */
        const val Key_Activity_Details_Specs = "ActivityDetailsSpecs"
    }

    //-----------------------监听逻辑代码开始-----------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing activity and item ids default to "0", while a missing keyword defaults to an
        // empty string.
        mActivityId = fragment?.arguments?.getString("activityId") ?: "0"
        mProductId = fragment?.arguments?.getString("itemId") ?: "0"
        mKeywords = fragment?.arguments?.getString("Keywords") ?: ""

        //父级刷新
        hostFragment.subscribeEvent("EVENT_ADD_PRICE") {
            // The parent's "EVENT_ADD_PRICE" event reloads from page one.
            onRefreshListener()
        }

        //监听筛选产品规格
        subscribeWhiteBoard(Key_Activity_Details_Specs) {
            // The whiteboard value is read by position: element 0 becomes the specs filter and
            // element 1 the category ids, and then the list reloads from page one.
            if (it is ArrayList<*>) {
                mSpecs = it[0].toString()
                mCategoryIds = it[1].toString()
                onRefreshListener()
            }
        }

        //请求数据
        onRefreshListener()
    }

    /**
     * 分享活动
     */
    override fun onItemShareClick(upOrDown: Int, rowPosition: Int, model: CommonGoodsModel) {
        // Logged-in users open the share page for this model's activity and item; everyone else is
        // sent to login.
        if (UserSessionManager.isLoggedIn()) {
            startFragment("/share/activity", Bundle().apply {
                putBoolean("isActivity", false)
                putString("activityId", model.activityId)
                putString("itemId", model.goodsId)
                putInt("channel", 2)
            })
        } else {
            startFragment("/login/login")
        }
    }

    /**
     * 加载更多
     */
    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        launch {
            val list = requestItemList().toMutableList()
            // A failed request also returns an empty list, so a load-more failure ends paging the
            // same way as a real end of data.
            if (list.isEmpty()) {
                finishLoadMoreWithNoMoreData()
            } else {
                // 检查最后一行数据是否,数量为1
                mCommonGoodsModelList.lastOrNull()?.let { lastRow ->
                    if (lastRow.size == 1) {
                        val listItem = mutableListOf<CommonGoodsModel>().apply {
                            addAll(lastRow)
                            add(list.first())
                        }
                        list.removeFirst()
                        mCommonGoodsModelList.removeLast()
                        mCommonGoodsModelList.add(listItem)
                    }

                }
                mCommonGoodsModelList.addAll(list.averageAssignFixLength(2))
                finishLoadMore()
            }
            // Cells are notified on both branches so the no-more-data footer also redraws.
            hostCellManager?.notifyCellChanged()
        }
    }

    /**
     * 刷新数据
     */
    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            // Resetting the page before the request makes transferModel treat the response as the
            // first page, which clears mShopModellList and selects the first-page status rules.
            mPageNum = 1
            val list = requestItemList().averageAssignFixLength(2)
            // The old rows stay visible until the response arrives; a failed refresh returns an
            // empty list, so the rows end up cleared.
            mCommonGoodsModelList.clear()
            mCommonGoodsModelList.addAll(list)
            if (mCommonGoodsModelList.isNotEmpty()) {
                val model = mCommonGoodsModelList.firstOrNull()?.firstOrNull()
                // The first item's image is published under "ActivityDetailsTop" for other agents
                // on the page.
                whiteBoard?.putString("ActivityDetailsTop", model?.goodsImg ?: "")
            }
            finishRefresh()
            hostCellManager?.notifyCellChanged()
        }
    }

    override fun refresh() {
        onRefreshListener()
    }

    //-----------------------排序相关逻辑代码-----------------------

    /**
     * 默认状态
     */
    override fun setSortDefault() {
        // Only the next request shows a loading dialog; requestItemList clears the flag once that
        // call returns.
        mShouldLoadingDialog = true
        mPreSortIndex = 0
        mPreSaleNumOrderBy = 0
        mPrePriceDesc = 0
        mPreFreePriceOrderBy = 0
        onRefreshListener()
    }

    /**
     *  销量
     */
    override fun setSale() {
        // Picking a sort clears the item id so later requests are no longer narrowed to the
        // opening item.
        mProductId = ""
        mShouldLoadingDialog = true
        mPreSortIndex = 1
        // Toggling checks the committed mSortIndex, e.g. if sales is already the active sort with
        // order 1, tapping again sends 2 and the next tap sends 1; coming from another sort always
        // starts at 1.
        if (1 == mSortIndex) {
            when (mPreSaleNumOrderBy) {
                1 -> mPreSaleNumOrderBy = 2
                else -> mPreSaleNumOrderBy = 1
            }
        } else {
            mPreSaleNumOrderBy = 1
        }
        // 设置价格默认
        mPrePriceDesc = 0
        mPreFreePriceOrderBy = 0
        onRefreshListener()
    }

    /**
     *  分享赚
     */
    override fun setCommission() {
        mProductId = ""
        mShouldLoadingDialog = true
        mPreSortIndex = 3
        mPreSaleNumOrderBy = 0
        mPrePriceDesc = 0
        // Share-earn has no toggle and always sends order 2 with the sales and price orders reset.
        mPreFreePriceOrderBy = 2
        onRefreshListener()
    }


    /**
     * 价格
     */
    override fun setSortPrice() {
        mProductId = ""
        mShouldLoadingDialog = true
        mPreSortIndex = 2
        mPreSaleNumOrderBy = 0
        // Same toggle as sales: if price is already committed, the pending price order flips
        // between 1 and 2, otherwise it starts at 1.
        if (2 == mSortIndex) {
            when (mPrePriceDesc) {
                1 -> mPrePriceDesc = 2
                else -> mPrePriceDesc = 1
            }
        } else {
            mPrePriceDesc = 1
        }
        mPreFreePriceOrderBy = 0
        onRefreshListener()
    }

    /**
     * 搜索
     */
    override fun startSearch() {
        val bundle = Bundle().apply {
            // Only the activity id is handed to the search page.
            putString("activityId", mActivityId)
        }
        startFragment("/search/item", bundle)
    }

    //------------------------界面参数-------------------------

    override fun initCellInterface(): SortCell = SortCell(context, this)
    /**
     * 排序
     */
    override val sortIndex: Int get() = mSortIndex

    /**
     * 销量的状态
     */
    override val saleStatus: Int get() = mSaleNumOrderBy

    /**
     * 价格的状态
     */
    override val priceStatus: Int get() = mPriceDesc


    //-----------------------数据请求参数相关-----------------------
    /**
     * 是否显示加载弹窗
     */
    private var mShouldLoadingDialog = false

    /**
     * Committed sort state, read by the SortCell getters; it is copied from the Pre fields only
     * after a successful response.
     */
    private var mSortIndex = 0

    private var mSaleNumOrderBy = 0

    private var mPriceDesc = 0

    private var mFreePriceOrderBy = 0

    /**
     * Pending sort state sent with every request; on failure it is reset to the committed values
     * so the UI and the next request stay in step.
     */
    private var mPreSortIndex = 0

    private var mPreSaleNumOrderBy = 0

    private var mPrePriceDesc = 0

    private var mPreFreePriceOrderBy = 0

    /** 加载状态*/
    private var dataStatus: DataStatus = DataStatus.STATUS_UNKONOWN

    override val dataState: DataStatus get() = dataStatus

    /**
     * Each inner list is one display row built by averageAssignFixLength(2).
     */
    private val mCommonGoodsModelList = mutableListOf<List<CommonGoodsModel>>()

    /**
     * Raw ShopModel rows grouped the same way; cleared only when a first page succeeds.
     */
    private val mShopModellList = mutableListOf<List<ShopModel>>()


    //-----------------------数据请求列表相关-----------------------

    /**
     * 商品列表
     */
    override val itemList: List<List<CommonGoodsModel>> get() = mCommonGoodsModelList

    /** 活动id*/
    private var mActivityId: String = ""

    /** 商品id*/
    private var mProductId: String = ""

    /** 页码*/
    private var mPageNum = 1

    /** 规格id*/
    private var mSpecs = ""
    /** 分类id*/
    private var mCategoryIds = ""
    /**
     * 搜索词
     */
    private var mKeywords: String = ""

    /**
     * Both branches make the same call; the first wraps it in subscribeLoading when a sort change
     * asked for a dialog.
     */
    suspend fun requestItemList(): List<CommonGoodsModel> {
        return if (mShouldLoadingDialog) {
            subscribeLoading { ActivityApi.fetchActivityProductList(mActivityId, mPageNum, mProductId, mKeywords, mPreSaleNumOrderBy.toString(), mPreFreePriceOrderBy.toString(), mPrePriceDesc.toString(), mSpecs, mCategoryIds).transferModel() }.apply {
                // The flag is reset after the call returns, whatever the result, so paging and
                // later refreshes run without the dialog.
                mShouldLoadingDialog = false
            }
        } else {
            ActivityApi.fetchActivityProductList(mActivityId, mPageNum, mProductId, mKeywords, mPreSaleNumOrderBy.toString(), mPreFreePriceOrderBy.toString(), mPrePriceDesc.toString(), mSpecs, mCategoryIds).transferModel()
        }

    }

    private fun HttpResult<ActivityProductListResponse>.transferModel(): List<CommonGoodsModel> {
        return if (isSuccess()) {
            val list = result?.list ?: listOf()
            // mPageNum is checked here before it is incremented below, so 1 still means the first
            // page of this load.
            if (1 == mPageNum) {
                mShopModellList.clear()
            }
            mShopModellList.addAll(list.averageAssignFixLength(2))
            // An empty first page means no data; an empty later page keeps STATUS_OK and simply
            // means the end, and mPageNum is not advanced.
            if (list.isEmpty()) {
                dataStatus = if (1 == mPageNum) {
                    //暂无数据
                    DataStatus.STATUS_EMPTY
                } else {
                    //非首页无更多数据
                    DataStatus.STATUS_OK
                }
            } else {
                //内容获取成功
                dataStatus = DataStatus.STATUS_OK
                //更新页码
                mPageNum++
            }

            // On success the pending sort becomes committed and the three orders are published as
            // [sales, price, share-earn] under Key_Activity_Details_Sort.
            list.map { it.toCommonGoodsModel() }.apply {
                mSortIndex = mPreSortIndex
                mSaleNumOrderBy = mPreSaleNumOrderBy
                mPriceDesc = mPrePriceDesc
                mFreePriceOrderBy = mPreFreePriceOrderBy
                whiteBoard?.data?.putIntegerArrayList(Key_Activity_Details_Sort, arrayListOf(mSaleNumOrderBy, mPriceDesc, mFreePriceOrderBy), true)
            }
        } else {
            // A first-page failure changes the page status to no-network or failed; a later-page
            // failure only shows the server message as a toast and keeps the status.
            if (1 == mPageNum) {
                dataStatus = if (isNetworkUnavailable()) {
                    //检查当前网络状态
                    DataStatus.STATUS_NO_NET
                } else DataStatus.STATUS_FAILED
            } else {
                ToastUtil.instance.showError(msg)
            }
            mPreSortIndex = mSortIndex
            mPreSaleNumOrderBy = mSaleNumOrderBy
            mPrePriceDesc = mPriceDesc
            mPreFreePriceOrderBy = mFreePriceOrderBy
            // The empty list lets callers treat the failure like an empty page.
            listOf()
        }

    }

}
