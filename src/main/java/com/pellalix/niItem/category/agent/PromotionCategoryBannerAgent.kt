/*
 * Loads advertising banners for one category and shows them in one banner cell on an agent-based
 * page. onCreate reads the category id and navigation flag from the host fragment's arguments,
 * then starts a refresh. onRefresh fetches ads on the IO dispatcher, maps them into UI models,
 * then on the main thread refills the four shared lists and re-adds the agent's cell. getData
 * packs those lists into a HomeTopModel for the cell, and the listener callbacks route taps to
 * each model's schema or route URL.
 */
package com.pellalix.niItem.category.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.dianping.agentsdk.manager.SectionRecyclerCellManager
import com.pellalix.niItem.home_index.cell.HomeChildBannerCell
import com.pellalix.niItem.home_index.model.HomeBannerItemUIModel
import com.pellalix.niItem.home_index.model.HomeBannerUIModel
import com.pellalix.niItem.home_index.model.HomeDotModel
import com.pellalix.niItem.home_index.model.HomeTopModel
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.api.marketing.model.BannerItemEntity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.obrerex.ubt.UbtManger
import com.evdalin.common.base.NiLightAgent
import app.shield.route.routeInAgent
import app.ext.NavHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PromotionCategoryBannerAgent(
    fragment: Fragment?,
    bridge: DriverInterface,
    pageContainer: PageContainerInterface<*>?
) : NiLightAgent(fragment, bridge, pageContainer), HomeChildBannerCell.Listener {

    /**
     * Null when the host cell manager is not a SectionRecyclerCellManager; refresh then updates
     * the lists but adds or removes no cell.
     */
    private val mCellManager = hostCellManager as? SectionRecyclerCellManager

    /**
     * getData hands these same list instances to the cell, so refresh clears and refills them
     * instead of reassigning them, and only on the main thread.
     */
    private val mBannerList = mutableListOf<HomeBannerUIModel>()
    private val mDotTopList = mutableListOf<HomeDotModel>()
    private val mDotBottomList = mutableListOf<HomeDotModel>()
    private val mBannerItemList = mutableListOf<BannerItemEntity>()

    /**
     * Snapshot from getData, compared by its JSON form in dataNotChange.
     */
    private var mLastData: HomeTopModel = HomeTopModel()

    /**
     * Set in onCreate from the "showNaviBar" argument, defaulting to "1" when absent.
     */
    private var mShowNaviBar: String = "1"

    /**
     * Category id sent to getMainAdvertising; empty when the fragment argument is missing.
     */
    private var mCategoryId: String = ""

    /**
     * The click is reported to tracking only when a tracking page is found, but routing happens in
     * either case.
     */
    private fun bannerShare(route: String, jumpType: String) {
        NavHelper.getUbtPage(this)?.let { page ->
            UbtManger.trackClick(
                "99.96.97.0",
                page.getPageKey(),
                hashMapOf("ad_jump_url" to route, "ad_jump_type" to jumpType)
            )
        }

        routeInAgent(route)
    }

    /**
     * Returns true only when all four lists hold items and the stored snapshot's JSON equals a
     * fresh one's. Otherwise it stores the fresh snapshot and returns false, so any empty list
     * always counts as changed.
     */
    override fun dataNotChange(): Boolean {
        val oldDataJson = JSON.toJSONString(mLastData)
        val newData = getData()
        val newDataJson = JSON.toJSONString(newData)
        if (
            mBannerList.isNotEmpty() &&
            mDotTopList.isNotEmpty() &&
            mDotBottomList.isNotEmpty() &&
            mBannerItemList.isNotEmpty() &&
            oldDataJson == newDataJson
        ) return true
        mLastData = newData
        return false
    }

    override fun getData(): HomeTopModel {
        return HomeTopModel(
            bannerList = mBannerList,
            dotTopList = mDotTopList,
            dotBottomList = mDotBottomList,
            bannerItemList = mBannerItemList
        )
    }

    override fun getSectionCellInterface(): SectionCellInterface {
        return HomeChildBannerCell(context, this)
    }

    override fun onBannerBrandItemOnClick(itemUIModel: HomeBannerItemUIModel) {
        routeInAgent(itemUIModel.schemaUrl)
    }

    override fun onBannerBrandOnClick(brandUIModel: HomeBannerUIModel) {
        routeInAgent(brandUIModel.schemaUrl)
    }

    override fun onBannerClick(bannerItem: BannerItemEntity) {
        // A null route becomes an empty string, which is still tracked and routed.
        bannerShare(bannerItem.route ?: "", "route")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCategoryId = hostFragment?.arguments?.getString("categoryId") ?: ""
        mShowNaviBar = hostFragment?.arguments?.getString("showNaviBar") ?: "1"
        // The first load reuses the refresh path, so nothing is fetched when no refresh layout is
        // available.
        getRefreshLayout()?.let { onRefresh(it) }
    }

    override fun onDotOnClick(dotModel: HomeDotModel) {
        routeInAgent(dotModel.schemaUrl)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)

        launch(Dispatchers.IO) {
            // The request runs off the main thread. When the response is not a success, bannerList
            // stays empty, so the refresh still clears the banners shown.
            val resp = MarketingApi.instance.getMainAdvertising(mCategoryId)

            val bannerList = mutableListOf<HomeBannerUIModel>()

            //处理广告
            if (resp.isSuccess()) {
                resp.result?.banners?.forEach { banner ->
                    val bannerItemList = mutableListOf<HomeBannerItemUIModel>()
                    banner.list?.forEach list@{ item ->
                        if (bannerItemList.size > 3) return@list
                        bannerItemList.add(
                            HomeBannerItemUIModel(
                                item.coverUrl ?: "", item.logoUrl ?: "",
                                item.title ?: "", item.route ?: ""
                            )
                        )
                    }
                    bannerList.add(
                        HomeBannerUIModel(
                            banner.bgUrl ?: "",
                            bannerItemList, banner.route ?: ""
                        )
                    )
                }
            }

            // These three lists are built empty, so after each refresh the dot and banner item
            // lists hold nothing.
            val dotTopList = mutableListOf<HomeDotModel>()
            val dotBottomList = mutableListOf<HomeDotModel>()
            val bannerItemList = mutableListOf<BannerItemEntity>()

            withContext(Dispatchers.Main) {
                mBannerList.clear()
                mBannerList += bannerList

                mDotTopList.clear()
                mDotTopList += dotTopList

                mDotBottomList.clear()
                mDotBottomList += dotBottomList

                mBannerItemList.clear()
                mBannerItemList += bannerItemList

                // Existing cells for this agent are removed before addAgentCell, so each refresh
                // rebuilds the cell from the refilled lists.
                if (mCellManager?.findCellForAgent(this@PromotionCategoryBannerAgent) != null)
                    mCellManager?.removeAllCells(this@PromotionCategoryBannerAgent)

                mCellManager?.addAgentCell(this@PromotionCategoryBannerAgent)
            }
        }
    }

}
