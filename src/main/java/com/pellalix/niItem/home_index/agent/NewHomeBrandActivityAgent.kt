/*
 * Loads a paged list of brand activities for one category and hands it to a brand activity cell. A
 * refresh reloads the list, a load-more appends to it, and a sort model arriving on the whiteboard
 * key "KeySort" restarts the list from page one. Refresh and load-more share requestCategory,
 * which reads the stored sort and page number, calls MarketingApi off the main thread, builds
 * rich-text titles and price spans on every item, and moves to the next page only after a
 * non-empty page. requestSort fetches page 1 itself, stores the new sort only on success and
 * publishes it back under "KeyUpdate".
 */
package com.pellalix.niItem.home_index.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.brand.activity.cell.BrandActivityCell
import app.richtext.RichTextBuilder
import app.placeorder.colors.ColorUtil
import app.placeorder.colors.DensityUtil
import app.shield.route.routeInAgent
import app.ext.NavHelper
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.category.PromotionCategoryFragment
import com.pellalix.niItem.common.agent.NewBrandActivityAgent
import com.pellalix.niItem.common.cell.NewBrandActivityCell
import com.pellalix.niItem.home_index.model.HomeBrandActivitySortUIModel
import com.pellalix.niitem.R
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.api.marketing.model.HomeActivityBrandGoodsModel
import com.pellalix.viewmodel.business.api.marketing.model.HomeActivityBrandModel
import com.obrerex.ubt.UbtManger
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.gujun.android.span.span

class NewHomeBrandActivityAgent(host: Fragment?, bridge: DriverInterface?, element: PageContainerInterface<*>?) : NewBrandActivityAgent(host, bridge, element), NewBrandActivityCell.BrandActivityCellListener {

    /**
     * Set only by requestSort after a successful fetch, then read by requestCategory so later
     * pages keep the same sort.
     */
    private var mSortRule: Int = 0

    private var mSortType: Int = 0

    /**
     * Next page to request, starting at 1. It goes up only after a non-empty page, so an empty or
     * failed load-more asks for the same page again next time.
     */
    private var mPageNum = 1

    private var mCategoryId = ""

    /**
     * Returned by reference from getBrandActivityList, so the cell reads this same list. Every
     * path changes it on the main thread.
     */
    private val mVMBrandActivityList: MutableList<HomeActivityBrandModel> = ArrayList()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A missing argument falls back to an empty string, which is sent to the API as it is.
        mCategoryId = fragment?.arguments?.getString("categoryId") ?: ""
        // The first load runs by calling onRefresh directly, and only when a refresh layout
        // exists.
        getRefreshLayout()?.let {
            onRefresh(it)
        }
        whiteBoard?.getObservable("KeySort")
        ?.subscribe {
            // Values of any other type posted under this key are ignored.
            if (it is HomeBrandActivitySortUIModel){
                requestSort(it)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        super.onLoadMore(refreshLayout)
        launch(Dispatchers.Main) {
            val list = requestCategory()
            // A failed request also returns an empty list, so a failure ends paging through
            // finishLoadMoreWithNoMoreData.
            mVMBrandActivityList.addAll(list)
            withContext(Dispatchers.Main) {
                if (list.isEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        launch(Dispatchers.Main) {
            // The page is reset before the request, so page 1 is fetched and a non-empty result
            // moves the counter to 2.
            mPageNum = 1
            val list = requestCategory()
            // The list is cleared only after the request returns, so old items stay visible until
            // then. After a failed refresh the list ends up empty.
            mVMBrandActivityList.clear()
            mVMBrandActivityList.addAll(list)
            withContext(Dispatchers.Main) {
                refreshLayout.finishRefresh()
                hostCellManager?.notifyCellChanged()
            }
        }
    }

    private fun requestSort(model: HomeBrandActivitySortUIModel) {
        launch(Dispatchers.IO) {
            subscribeLoading {
                var buyTicketHot = 0
                var time = 0

                when (model.sortType) {
                    1 -> {
                        buyTicketHot = model.sortRule
                    }
                    2 -> {
                        time = model.sortRule
                    }
                }
                // The page is always 1 here, because a new sort restarts paging regardless of
                // mPageNum.
                val entity = MarketingApi.instance.getActivityBrandList(
                    mCategoryId, 1, saleSort = buyTicketHot, timeSort = time
                )
                if (entity.isSuccess()) {
                    val list = entity.result?.list ?: emptyList()
                    list.forEach {
                        it.titleStringBuilder = RichTextBuilder.build(it.titleTags, "")
                        it.brandStringBuilder = RichTextBuilder.build(it.brandTags, "")
                        it.productList.forEach { model -> model.priceSpannable = priceSpan(model) }
                    }
                    withContext(Dispatchers.Main) {
                        // Sort and paging state are stored only on success. For example, a
                        // non-empty first page leaves mPageNum at 2, so the next load-more asks
                        // for page 2 with the new sort.
                        mPageNum = 1
                        mSortType = model.sortType
                        mSortRule = model.sortRule
                        if (list.isNotEmpty()) mPageNum++
                        mVMBrandActivityList.clear()
                        mVMBrandActivityList.addAll(list)
                        updateAgentCell()
                        // The sort that was applied is posted back to the whiteboard for other
                        // subscribers.
                        whiteBoard?.putParcelable("KeyUpdate", HomeBrandActivitySortUIModel(mSortType, mSortRule))
                    }
                } else {
                    // On failure the stored sort, the page number and the list stay as they were.
                    ToastUtil.instance.show(entity.errorMsg())
                }
            }
        }
    }

    suspend fun requestCategory(): List<HomeActivityBrandModel> {
        var time = 0
        var buyTicketHot = 0
        // Type 1 sends mSortRule as buyTicketHot and type 2 as time. Any other type, including the
        // initial 0, sends both as 0.
        when (mSortType) {
            1 -> {
                buyTicketHot = mSortRule
            }
            2 -> {
                time = mSortRule
            }
        }
        // The page number is read on the calling thread before switching to IO.
        val pageNum = mPageNum
        val entity = withContext(Dispatchers.IO) {
            MarketingApi.instance.getActivityBrandList(
                mCategoryId, pageNum, saleSort = buyTicketHot, timeSort = time
            )
        }
        if (entity.isSuccess()) {
            return (entity.result?.list ?: emptyList()).also {
                it.forEach { activityBrandModel ->
                    activityBrandModel.titleStringBuilder = RichTextBuilder.build(activityBrandModel.titleTags, "")
                    activityBrandModel.brandStringBuilder = RichTextBuilder.build(activityBrandModel.brandTags, "")
                    activityBrandModel.productList.forEach { model ->
                        model.priceSpannable = priceSpan(model)
                    }
                }
                if (it.isNotEmpty()) mPageNum++
            }
        } else {
            ToastUtil.instance.show(entity.errorMsg())
        }
        // Reached only when the request failed, since the success branch returns earlier.
        return emptyList()
    }

    /**
     * Builds "¥" at 12dp and the price at 18dp, both bold red, then a space and the original price
     * in grey at 12dp with a line-through. build() runs once here, before the span is stored on
     * the item.
     */
    private fun priceSpan(model: HomeActivityBrandGoodsModel) = span {
        span("¥") {
            textColor = ColorUtil.getColor(R.color.colorFF0F27)
            textSize = DensityUtil.dpToPx(12)
            textStyle = "bold"
        }
        span(model.price) {
            textColor = ColorUtil.getColor(R.color.colorFF0F27)
            textSize = DensityUtil.dpToPx(18)
            textStyle = "bold"
        }
        span(" ")
        span("¥" + model.originPrice) {
            textColor = ColorUtil.getColor(R.color.color999999)
            textSize = DensityUtil.dpToPx(12)
            textDecorationLine = "line-through"
        }
    }.also { it.build() }

    override fun getBrandActivityList(): MutableList<HomeActivityBrandModel> {
        return mVMBrandActivityList
    }

    override fun getSectionCellInterface(): BrandActivityCell {
        return BrandActivityCell(context, this)
    }

    override fun startShareActivity(row: Int, model: HomeActivityBrandModel) {
        // Opens the share screen for this activity with channel 1.
        routeInAgent("/share/activity",
            hashMapOf<String, Any>(
                Pair("isActivity", true),
                Pair("activityId", model.activityId),
                Pair("channel", 1)))
        val ubtPage = NavHelper.getUbtPage(this)
        ubtPage?.let {
            val map = hashMapOf("activity_id" to model.activityId)
            // Tracking is skipped when no page is found. A PromotionCategoryFragment adds its
            // title as category_id and uses event 8.102.0, and any other page uses 8.11.0.
            when (ubtPage) {
                is PromotionCategoryFragment -> {
                    map["category_id"] = ubtPage.title
                    UbtManger.trackClick("${ubtPage.getPageId()}.8.102.0", ubtPage.getPageKey(), map)
                }
                else -> {
                    UbtManger.trackClick("${ubtPage.getPageId()}.8.11.0", ubtPage.getPageKey(), map)
                }
            }
        }
    }

}
