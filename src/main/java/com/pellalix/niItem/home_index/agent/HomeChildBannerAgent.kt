/*
 * Loads the top section of a home tab for one category: main advertising slots, two rows of dot
 * entries and a banner carousel. The three requests run in parallel, and their results are
 * gathered into HomeTopModel data for a HomeChildBannerCell. onCreate reads the category and
 * starts the first refresh. onRefresh fetches on IO, serializes the combined result to JSON, then
 * on Main swaps the results into the four lists and requests a section update. dataNotChange
 * compares that JSON with the last accepted one, and the Listener callbacks route to an item's URL
 * and record a click event when a tracking page is found.
 */
package com.pellalix.niItem.home_index.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.SectionCellInterface
import com.dianping.agentsdk.framework.UpdateAgentType
import com.pellalix.niItem.home_index.cell.HomeChildBannerCell
import com.pellalix.niItem.home_index.model.HomeBannerItemUIModel
import com.pellalix.niItem.home_index.model.HomeBannerUIModel
import com.pellalix.niItem.home_index.model.HomeDotModel
import com.pellalix.niItem.home_index.model.HomeTopModel
import com.pellalix.viewmodel.business.api.marketing.MarketingApi
import com.pellalix.viewmodel.business.api.marketing.model.BannerItemEntity
import com.pellalix.viewmodel.business.api.marketing.model.DotEntity
import com.pellalix.viewmodel.business.api.marketing.model.MainBannerEntity
import com.obrerex.ubt.UbtManger
import com.evdalin.common.base.NiLightAgent
import com.alibaba.fastjson.JSON
import app.shield.route.routeInAgent
import app.ext.NavHelper
import com.scwang.smart.refresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeChildBannerAgent(
    fragment: Fragment?,
    bridge: DriverInterface,
    pageContainer: PageContainerInterface<*>?
) : NiLightAgent(fragment, bridge, pageContainer), HomeChildBannerCell.Listener {

    /**
     * These four lists are what getData wraps on each call; onRefresh only clears and refills them
     * on the Main dispatcher, so the list objects themselves stay the same.
     */
    val mBannerList: MutableList<HomeBannerUIModel> = ArrayList()
    val mDotTopList: MutableList<HomeDotModel> = ArrayList()
    val mDotBottomList: MutableList<HomeDotModel> = ArrayList()
    val mBannerItemList: MutableList<BannerItemEntity> = ArrayList()

    /**
     * JSON snapshots of HomeTopModel: mNewData is the latest fetch and mLastData is the last one
     * dataNotChange accepted; an empty mLastData means nothing has been accepted yet.
     */
    private var mLastData = ""
    private var mNewData = ""
    /**
     * Left empty when the fragment has no categoryId argument, and passed as is to
     * getMainAdvertising.
     */
    private var mCategoryId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be read before the refresh below, because requestMainAdvertising uses it.
        mCategoryId = hostFragment?.arguments?.getString("categoryId") ?: ""
        // With no refresh layout, no initial load starts here.
        getRefreshLayout()?.let {
            onRefresh(it)
        }
    }

    override fun getSectionCellInterface(): SectionCellInterface {
        return HomeChildBannerCell(context, this)
    }

    override fun getData(): HomeTopModel {
        return HomeTopModel(mBannerList, mDotTopList, mDotBottomList, mBannerItemList)
    }

    /**
     * Example: on the first call mLastData is empty, so it copies mNewData and returns false. A
     * second call with the same JSON returns true. Once a refresh yields different JSON, it
     * returns false and stores the new snapshot, and while no fetch has finished both are empty,
     * so it keeps returning false.
     */
    override fun dataNotChange(): Boolean {
        if (mLastData.isNotEmpty() && mLastData == mNewData) {
            return true
        } else {
            mLastData = mNewData
            return false
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        super.onRefresh(refreshLayout)

        launch(Dispatchers.IO) {
            // The three requests run concurrently. If any of them throws, awaitAll rethrows and
            // the lists and mNewData keep their old contents.
            val mainAdvertisingAsync = async(Dispatchers.IO) { requestMainAdvertising() }
            val dotAsync = async(Dispatchers.IO) { requestDot() }
            val bannerAsync = async(Dispatchers.IO) { requestBanner() }

            awaitAll(mainAdvertisingAsync, dotAsync, bannerAsync)

            val bannerTemp = mainAdvertisingAsync.await().toMutableList()
            // requestDot always returns two groups, so these resolve to the top and bottom rows.
            val dotTopTemp = (dotAsync.await().firstOrNull() ?: emptyList()).toMutableList()
            val dotBottomTemp = (dotAsync.await().getOrNull(1) ?: emptyList()).toMutableList()
            val bannerItemTemp = bannerAsync.await().toMutableList()

            // Serialized off the main thread from the same temporary lists that are copied in
            // below, so mNewData describes exactly what is shown.
            val newDataTemp = JSON.toJSONString(HomeTopModel(bannerTemp, dotTopTemp, dotBottomTemp, bannerItemTemp))
            // The lists and mNewData are replaced together, and only then is the section asked to
            // update.
            withContext(Dispatchers.Main) {
                mBannerList.clear()
                mBannerList.addAll(bannerTemp)
                mDotTopList.clear()
                mDotTopList.addAll(dotTopTemp)
                mDotBottomList.clear()
                mDotBottomList.addAll(dotBottomTemp)
                mBannerItemList.clear()
                mBannerItemList.addAll(bannerItemTemp)
                mNewData = newDataTemp
                updateAgentCell(UpdateAgentType.UPDATE_SECTION, 0, 0, 1)
            }
        }
    }

    override fun onDotOnClick(dotModel: HomeDotModel) {
        dotClick(dotModel.typeText, dotModel.schemaUrl)
    }

    override fun onBannerBrandOnClick(brandUIModel: HomeBannerUIModel) {
        bannerBrandClick(brandUIModel.schemaUrl)
    }

    override fun onBannerBrandItemOnClick(itemUIModel: HomeBannerItemUIModel) {
        // Routes first and tracks afterwards, the reverse of onBannerClick and dotClick; it logs
        // the same event id and key as bannerBrandClick.
        routeInAgent(itemUIModel.schemaUrl)
        NavHelper.getUbtPage(this)?.let { pageInfo ->
            UbtManger.trackClick("3.96.97.0", pageInfo.getPageKey(), hashMapOf("ad_jump_url" to itemUIModel.schemaUrl))
        }
    }

    /**
     * A null route becomes an empty string for both the tracking payload and the navigation.
     */
    override fun onBannerClick(bannerItem: BannerItemEntity) {
        NavHelper.getUbtPage(this)?.let { pageInfo ->
            UbtManger.trackClick("3.86.0.0", pageInfo.getPageKey(), hashMapOf("url" to (bannerItem.route ?: "")))
        }
        routeInAgent(bannerItem.route ?: "")
    }

    private fun dotClick(name: String, url: String) {
        NavHelper.getUbtPage(this)?.let { pageInfo ->
            UbtManger.trackClick("3.87.0.0", pageInfo.getPageKey(), hashMapOf("pm_entry_name" to name))
        }
        routeInAgent(url)
    }

    private fun bannerBrandClick(url: String) {
        routeInAgent(url)
        NavHelper.getUbtPage(this)?.let { pageInfo ->
            UbtManger.trackClick("3.96.97.0", pageInfo.getPageKey(), hashMapOf("ad_jump_url" to url))
        }
    }

    suspend fun requestBanner(): List<BannerItemEntity> {
        val list = mutableListOf<BannerItemEntity>()
        // Only the BANNER field of the result is read; a failed call, a null result or a null
        // BANNER all give an empty list.
        MarketingApi.instance.getBannerList("banner").let {
            if (it.isSuccess()) {
                // This is a plain let, not ?.let, so a null reaches the block and the elvis turns
                // it into an empty list.
                it.result?.BANNER.let { bannerEntity ->
                    list.addAll(bannerEntity?: emptyList())
                }
            }
        }
        return list
    }

    // 每个广告位最多取 3 个活动
    suspend fun requestMainAdvertising(): List<HomeBannerUIModel> {
        val list = mutableListOf<HomeBannerUIModel>()
        // Returns an empty list when the call fails or the result is null. A banner whose list is
        // null still becomes a slot with no items.
        MarketingApi.instance.getMainAdvertising(mCategoryId).let {
            if (it.isSuccess()) {
                it.result?.let { mainAdvertisingEntity ->
                    mainAdvertisingEntity.banners?.forEach { mainBannerEntity: MainBannerEntity ->
                        val temp = mutableListOf<HomeBannerItemUIModel>()
                        mainBannerEntity.list?.forEach {
                            // Example: with five entries only the first three are kept; the rest
                            // are iterated but dropped. Null fields become empty strings.
                            if (temp.size < 3) {
                                temp.add(
                                    HomeBannerItemUIModel(
                                        it.coverUrl ?: "",
                                        it.logoUrl ?: "",
                                        it.title ?: "",
                                        it.route ?: ""
                                    )
                                )
                            }
                        }
                        list.add(
                            HomeBannerUIModel(
                                mainBannerEntity.bgUrl ?: "",
                                temp,
                                mainBannerEntity.route ?: ""
                            )
                        )
                    }
                }
            }
        }
        return list
    }

    // 返回两组：第一组为上排，第二组为下排
    suspend fun requestDot(): List<List<HomeDotModel>> {
        val list = mutableListOf<List<HomeDotModel>>()
        val tempTop = mutableListOf<HomeDotModel>()
        val tempBottom = mutableListOf<HomeDotModel>()
        MarketingApi.instance.getHomeDots().let {
            if (it.isSuccess()) {
                // Only groups at index 0 and 1 are used; any further groups are ignored.
                it.result?.dots?.forEachIndexed { index, dotEntities ->
                    if (index == 0) {
                        dotEntities.forEach { dotEntity: DotEntity ->
                            tempTop.add(
                                HomeDotModel(
                                    dotEntity.iconUrl ?: "",
                                    dotEntity.tagUrl ?: "",
                                    dotEntity.title ?: "",
                                    dotEntity.route ?: ""
                                )
                            )
                        }
                    } else if (1 == index) {
                        dotEntities.forEach { dotEntity: DotEntity ->
                            tempBottom.add(
                                HomeDotModel(
                                    dotEntity.iconUrl ?: "",
                                    dotEntity.tagUrl ?: "",
                                    dotEntity.title ?: "",
                                    dotEntity.route ?: ""
                                )
                            )
                        }
                    }
                }
            }
        }
        // Both rows are always added, even when they are empty or the call failed, so callers can
        // index 0 and 1 safely.
        list.add(tempTop)
        list.add(tempBottom)
        return list
    }
}
