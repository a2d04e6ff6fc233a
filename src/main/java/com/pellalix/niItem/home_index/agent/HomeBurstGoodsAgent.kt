/*
 * Loads the home page's burst-goods section and supplies it to a cell. A refresh first fetches the
 * tab list. It then requests the first page of goods for every tab in parallel on the IO
 * dispatcher, drops each tab whose request failed or returned no goods, and builds rich text for
 * every product. The three lists of titles, grouped goods and totals are swapped in on the main
 * thread, then the view model flag is posted and the cell is redrawn. The cell reads the lists
 * back through the listener getters and calls back here for details, share and more.
 */
package com.pellalix.niItem.home_index.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.placeorder.colors.averageAssignFixLength
import app.richtext.RichTextBuilder
import app.session.UserSessionManager
import app.ext.NavHelper
import app.shield.route.routeInAgent
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.pellalix.niItem.home_index.cell.HomeBurstGoodsCell
import com.pellalix.niItem.home_index.viewmodel.HomeBurstVewModel
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstGoodsModel
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstGoodsResult
import com.pellalix.viewmodel.business.api.marketing.model.HomeBurstTabModel
import com.pellalix.viewmodel.business.api.model.HttpResultEntity
import com.evdalin.common.base.NiLightAgent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the cell's listener: the cell pulls its data from this agent and passes taps back to it.
 */
class HomeBurstGoodsAgent(fragment: Fragment?,
                          bridge: DriverInterface?,
                          pageContainer: PageContainerInterface<*>?
) : NiLightAgent(fragment, bridge, pageContainer), HomeBurstGoodsCell.BurstListener {

    /**
     * Index i here, in mBurstList and in mBurstTotalCountList refers to the same tab. onRefresh
     * only ever adds to the three result lists together, in one branch, and copies them in
     * together.
     */
    private var mTitleList: MutableList<HomeBurstTabModel> = ArrayList()
    // 外层为 vp数量，内层为vp中 recycleView数量
    private var mBurstList: MutableList<List<List<HomeBurstGoodsModel>>> = ArrayList()
    private var mBurstTotalCountList: MutableList<Int> = ArrayList()

    /**
     * Resolved on first use and scoped to the fragment. The non-null assertion throws if this
     * agent was built with a null fragment.
     */
    private val tabViewModel: HomeBurstVewModel by lazy {
        ViewModelProvider(fragment!!).get(HomeBurstVewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first load runs here only when a refresh layout exists; without one, nothing is
        // loaded at creation.
        getRefreshLayout()?.let { this.onRefresh(it) }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)

        // 获取tab
        launch(Dispatchers.IO) {
            val tab = MarketingApi.getBurstTabList()
            // A failed tab request ends the refresh early and leaves the lists already shown
            // untouched.
            if(!tab.isSuccess()) return@launch

            val burstTitleList = ArrayList<HomeBurstTabModel>()
            // Each deferred is added in the same order as its tab in burstTitleList, which lets
            // the index loop below pair each response with its tab.
            val defTab = ArrayList<Deferred<HttpResultEntity<HomeBurstGoodsResult>>>()
            tab.result?.tabList?.forEach {
                val key = it.key
                burstTitleList.add(it)
                //填充接口
                defTab.add(async(Dispatchers.IO) {
                    MarketingApi.getBurstGoodsList(
                            type = key,
                            pageNum = 1,
                            pageSize = 24,
                    )
                })
            }
            // Suspends until every tab request finishes. If any request throws, awaitAll throws,
            // and the lists are never replaced.
            val data = defTab.awaitAll()

            val burstTitleResultList = ArrayList<HomeBurstTabModel>()
            val burstResultList = ArrayList<List<List<HomeBurstGoodsModel>>>()
            val burstTotalCountResultList = ArrayList<Int>()
            // Example: with tabs A, B and C, where B fails and C returns no goods, the result is
            // titles [A], one goods entry and one total, so no empty tab reaches the cell.
            for (v in data.withIndex()) {
                val i = v.index
                v.value.let {
                    if (it.isSuccess()) {
                        val result = it.result
                        val list = result?.productList ?: emptyList()
                        if(list.isNotEmpty()) {
                            /** 构建文本 **/
                            list.forEach { goods ->
                                goods.titleStringBuilder = RichTextBuilder.build(goods.ttags, goods.title)
                                // Price text is built from the price tags alone, on an empty base
                                // string.
                                goods.hotPriceStringBuilder = RichTextBuilder.build(goods.ptags, "")
                            }
                            // A missing page or total counts as 0.
                            burstTotalCountResultList.add(result?.page?.total?:0)
                            burstTitleResultList.add(burstTitleList[i])
                            burstResultList.add(list.averageAssignFixLength(3))
                        }
                    }
                }
            }

            //切回主线程
            withContext(Dispatchers.Main) {
                // The live lists are replaced only after all responses are processed, on the main
                // thread that the cell reads them on, so the cell never sees a half-built set.
                mTitleList.clear()
                mTitleList.addAll(burstTitleResultList)
                mBurstList.clear()
                mBurstList.addAll(burstResultList)
                mBurstTotalCountList.clear()
                mBurstTotalCountList.addAll(burstTotalCountResultList)
                // 通知cell刷新
                tabViewModel.burstEnabled.postValue(true)
                updateAgentCell()
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so its contents change under the caller on the
     * next refresh.
     */
    override fun getBurstTitleList(): List<HomeBurstTabModel> {
        return mTitleList
    }

    override fun getBurstList(): List<List<List<HomeBurstGoodsModel>>> {
        return mBurstList
    }

    override fun getBurstTotalCount(): List<Int> {
        return mBurstTotalCountList
    }

    override fun startBurstDetails(model: HomeBurstGoodsModel) {
        routeInAgent(model.route)
    }

    override fun startBurstShare(model: HomeBurstGoodsModel) {
        // 分享
        routeInAgent("/share/activity", bundle = Bundle().apply {
            putString("activityId", model.activityId)
            putString("itemId", model.productId)
            putBoolean("isActivity", false)
            putBoolean("isDetonation", true)
        })
    }

    override fun startMoreBurst(title: String?) {
        // 查看更多
        routeInAgent("/item/burst/list", bundle = Bundle().apply {
            // The title may be null and is passed on as it is.
            putString("categoryTitle", title)
        })
    }

    override fun getSectionCellInterface(): SectionCellInterface {
        // Builds a new cell on each call, tagged with the page key, or an empty string when there
        // is no page.
        return HomeBurstGoodsCell(context, NavHelper.getUbtPage(this)?.getPageKey() ?: "", this)
    }

    override fun getFragment(): Fragment {
        return fragment
    }

    override fun isRoleNameB(): Boolean {
        return UserSessionManager.isAgentRole()
    }
}
