/*
 * Fetches home index data on creation and on each refresh, then publishes banner entries,
 * king-area items and ad banner images as lists on the shared whiteboard for other agents to read,
 * and asks the host to redraw its cells.
 */
package com.pellalix.niItem.home.agent

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.shield.entity.ExposeAction
import com.pellalix.viewmodel.business.bean.ADBannerBean
import com.pellalix.viewmodel.business.model.BannerEntryModel
import com.pellalix.viewmodel.business.model.KingModel
import com.evdalin.common.shield.agent.CommonLightAgent

import app.module.api.HomeApi

import kotlinx.coroutines.launch

class CommonHomeAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?,
) : CommonLightAgent(fragment, bridge, pageContainer) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        feature.callExposeAction(ExposeAction.startExpose())
        // Calling the refresh handler directly makes the first load take the same path as any
        // later refresh.
        onRefreshListener()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            val indexBannerHttpResult = HomeApi.getIndexBanner()
            // On a failed result nothing is written, so the whiteboard keeps whatever lists it
            // held before.
            if (indexBannerHttpResult.isSuccess) {
                //轮播图
                val bannerList = ArrayList<BannerEntryModel>()
                val indexBannerData = indexBannerHttpResult.result
                // A null result or a missing list becomes an empty list, so readers still receive
                // a value and can clear their old items.
                val bannerListResult = indexBannerData?.bannerEntryList ?: ArrayList()
                bannerList.addAll(bannerListResult)
                whiteBoard?.putParcelableArrayList("Key_HomeBanner", bannerList)
                // 金刚区
                val kingList = ArrayList<KingModel>()
                val kingListResult = indexBannerData?.kingList ?: emptyList()
                kingList.addAll(kingListResult)
                whiteBoard?.putParcelableArrayList("Key_KingKong", kingList)

                // 广告栏图片
                val aDBannerBeans = ArrayList<ADBannerBean>()
                // Each ad entry keeps only its image and poster URLs, and an empty list is still
                // published when there is no data.
                indexBannerData?.bannerList?.forEach {
                    aDBannerBeans.add(ADBannerBean(it.imageUrl, it.posterUrl))
                }
                whiteBoard?.putParcelableArrayList("Key_ADBanner", aDBannerBeans)
                hostCellManager?.notifyCellChanged()
            }
        }
    }
}
