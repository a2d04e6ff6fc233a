/*
 * Loads venue cards from the marketing gridding API and shows them in a home-page section as rows
 * of up to two cards, with dividers between rows. onCreate starts the first load through
 * onRefresh, which fetches on the IO dispatcher, builds the card models and returns to the main
 * thread. There it stores the rows, rebuilds the cached view binding and asks for a section
 * update. dataNotChange compares JSON snapshots of the last and newest data so the section can
 * skip redrawing when nothing changed.
 */
package com.pellalix.niItem.home_index.agent

import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import app.shield.route.routeInAgent
import app.ext.getUbtPage
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.dianping.agentsdk.framework.UpdateAgentType
import com.pellalix.niItem.home_index.cell.HomeVenuesCardCell
import com.pellalix.niItem.home_index.model.HomeVenuesCardGroupUIModel
import com.pellalix.niItem.home_index.model.HomeVenuesCardItemUIModel
import com.pellalix.niItem.home_index.model.HomeVenuesCardUIModel
import com.pellalix.niitem.databinding.CellHomeChildVenuesBinding
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.api.marketing.model.GriddingEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.evdalin.common.base.NiLightAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeVenuesCardAgent : NiLightAgent, HomeVenuesCardCell.VenuesCardListener {
    /**
     * Inflated on the first checkCacheBinding call and reused afterwards; later refreshes only
     * replace its child views.
     */
    private var mCacheBinding: CellHomeChildVenuesBinding? = null
    /**
     * Each inner list is one row of one or two cards; getData hands out this same instance, so it
     * is cleared and refilled in place.
     */
    private val mVenuesCardList =
        mutableListOf<List<HomeVenuesCardUIModel>>()

    /**
     * JSON snapshots read by dataNotChange; an empty mLastData means nothing has been recorded
     * yet.
     */
    private var mLastData = ""
    private var mNewData = ""

    constructor(
        fragment: Fragment?, bridge: DriverInterface,
        pageContainer: PageContainerInterface<*>?
    ) : super(fragment, bridge, pageContainer)

    override fun onCardItemOnClick(cardItemUIModel: HomeVenuesCardItemUIModel) {
        routeInAgent(cardItemUIModel.schemaUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there is no refresh layout, no load starts here.
        getRefreshLayout()?.let { onRefresh(it) }

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)
        launch(Dispatchers.IO) {
            val result = MarketingApi.instance.getGridding()
            // A failed result leaves this list empty. Otherwise every grid contributes at most its
            // first two items as cards, and the finished list is chunked into rows: 2 grids of 3
            // items give 4 cards and 2 rows. Each item's products are paired as well, so 5
            // products become groups of 2, 2 and 1.
            val cardList = mutableListOf<HomeVenuesCardUIModel>().apply {
                if (result.isSuccess()) {
                    val gridding = result.result as GriddingEntity?

                    gridding?.list?.forEach { grid ->
                        grid.take(2).forEach { item ->
                            // 将商品列表拆分为每两个一组
                            val groupedItems = item.productList?.chunked(2)?.map { pairs ->
                                pairs.map { product ->
                                    HomeVenuesCardItemUIModel(
                                        itemImageUrl = product.imageUrl ?: "",
                                        itemBadgeUrl = product.badgeUrl ?: "",
                                        itemPrice = product.price ?: "",
                                        brandName = product.productName ?: "",
                                        schemaUrl = product.route?: "",
                                        productId = product.activityId ?: "",
                                        topic = item.topic ?: ""
                                    )
                                }
                            } ?: emptyList()


                            add(
                                HomeVenuesCardUIModel(
                                    titleText = item.topic ?: "",
                                    tagImageUrl = item.tagUrl ?: "",
                                    itemGroup = HomeVenuesCardGroupUIModel(
                                        groupList = groupedItems
                                    ),
                                    showAnimation = item.transfer ?: false,
                                )
                            )
                        }
                    }
                }
            }.chunked(2)

            // Serialised on the IO thread so the comparison string is ready before switching to
            // main.
            val newDataTemp = JSON.toJSONString(cardList)

            withContext(Dispatchers.Main) {
                mVenuesCardList.clear()
                mVenuesCardList.addAll(cardList)
                // Rebuilds the row views before the section update so the cell can use the new
                // binding.
                checkCacheBinding(cardList)
                // Clearing mLastData on an empty result makes dataNotChange report a change, so an
                // empty result never counts as unchanged.
                if (cardList.isEmpty()) mLastData = ""
                mNewData = newDataTemp
                updateAgentCell(
                    UpdateAgentType.UPDATE_SECTION, 0, 0, 1
                )
            }
        }


    }

    /**
     * Both branches build the same views: one row per pair with a divider between rows. The first
     * call inflates the binding and later calls reuse it.
     */
    private fun checkCacheBinding(venuesCardLists: List<List<HomeVenuesCardUIModel>>) {
        when (val binding = mCacheBinding) {
            null -> {
                val inflate = CellHomeChildVenuesBinding.inflate(
                    LayoutInflater.from(context),
                    null,
                    false
                )
                val linearLayout = inflate.venuesContainer
                venuesCardLists.forEachIndexed { i, list ->
                    linearLayout.addView(
                        (sectionCellInterface as HomeVenuesCardCell).createCardRow(
                            list.first(),
                            list.getOrNull(1)
                        ).apply {
                            // Row tags start at 10000 and follow the row index, so row 0 is 10000
                            // and row 2 is 10002.
                            tag = 10000 + i
                        }
                    )
                    // Skipping the last index puts dividers only between rows: 3 rows get 2
                    // dividers.
                    if (i != venuesCardLists.size - 1) {
                        linearLayout.addView((sectionCellInterface as HomeVenuesCardCell).createDividerView())
                    }
                }
                mCacheBinding = inflate
            }
            else -> {
                val linearLayout = binding.venuesContainer
                // Old rows must be removed first, or a refresh would append duplicates.
                linearLayout.removeAllViews()
                venuesCardLists.forEachIndexed { i, list ->
                    linearLayout.addView(
                        (sectionCellInterface as HomeVenuesCardCell).createCardRow(
                            list.first(),
                            list.getOrNull(1)
                        ).apply {
                            tag = 10000 + i
                        }
                    )

                    if (i != venuesCardLists.size - 1) {
                        linearLayout.addView((sectionCellInterface as HomeVenuesCardCell).createDividerView())
                    }
                }
            }
        }
    }

    override fun dataNotChange(): Boolean {
        // Reports unchanged only when a non-empty snapshot equals the newest one. Otherwise it
        // records the newest snapshot and returns false, so the next identical refresh returns
        // true.
        return if (mLastData.isNotEmpty() && mLastData == mNewData) {
            true
        } else {
            mLastData = mNewData
            false
        }
    }

    override fun getCacheBinding(): CellHomeChildVenuesBinding? {
        return mCacheBinding
    }

    override fun getData(): MutableList<List<HomeVenuesCardUIModel>> {
        return mVenuesCardList
    }

    override fun getSectionCellInterface(): SectionCellInterface {
        // The page key falls back to an empty string when no tracking page is found; this agent
        // handles the cell's card clicks.
        return HomeVenuesCardCell(
            context, this@HomeVenuesCardAgent.getUbtPage()?.getPageKey() ?: "",
            this
        )
    }

    /**
     * launch in onRefresh runs in this same scope, which is the agent itself.
     */
    override fun getCoroutineScope(): CoroutineScope {
        return this
    }
}
