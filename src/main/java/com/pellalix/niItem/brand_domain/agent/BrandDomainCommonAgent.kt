package com.pellalix.niItem.brand_domain.agent

import android.os.Bundle
import android.os.Parcelable
import app.api.BrandVenueApi
import app.shield.route.routeInAgentWithPop
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.dianping.agentsdk.framework.WhiteBoard
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.model.BrandVenueBannerInfoModel
import com.evdalin.common.base.CommonFragment
import com.evdalin.common.shield.agent.CommonLightAgent
import kotlinx.coroutines.launch

/**
 * Agent that reads venue arguments from its fragment, loads the banner and then the activity list,
 * and stores both results on the whiteboard.
 */
class BrandDomainCommonAgent(
    fragment: androidx.fragment.app.Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : CommonLightAgent(
    fragment,
    bridge,
    pageContainer
) {

    companion object {
        const val ACTION_SHARE_LINK = "ACTION_SHARE_LINK"
        /**
         * Whiteboard keys under which the banner and activity list results are stored.
         */
        const val KEY_BANNER_INFO = "BannerInfo"
        const val KEY_Activity_List = "ActivityList"
        const val KEY_PRODUCT_ITEMS_LIST = "productItems"
    }

    /**
     * These four fields are filled from fragment arguments in onCreate and read by both fetch
     * methods.
     */
    var categoryId = ""
    var source = "list"
    var isPresale = ""
    var showNaviBar = "0"

     /**
     * 初始化数据
     */
    private fun initData(needLoading: Boolean = false) {
        // Runs in the agent's coroutine scope; with needLoading the same work is wrapped by
        // subscribeLoading.
        launch {
            if (needLoading) {
                subscribeLoading {
                    initDataInternal()
                }
            } else {
                initDataInternal()
            }
        }
    }

    /**
     * The activity list is requested only after the banner succeeds; a banner failure ends the
     * refresh at once.
     */
    suspend fun initDataInternal() {
        val bannerResult = BrandVenueApi.instance.fetchBannerInfo(categoryId)
        if (bannerResult.isSuccess()) {
            // Only a home source sets the title, falling back to an empty string when the model or
            // its categoryName is null.
            if ("home" == source) {
                val title = ((bannerResult.result)as BrandVenueBannerInfoModel?) ?.categoryName ?: ""
                val brandDomainFragment = containerFragment
                brandDomainFragment?.setTransparentTitle(title)
            }

            val whiteBoard: WhiteBoard? = whiteBoard
            whiteBoard?.putParcelable(KEY_BANNER_INFO, bannerResult.result as Parcelable?)
            this.getActivityList()
        } else {
            finishRefresh()
        }
    }


     suspend fun getActivityList() {
            val it = BrandVenueApi.instance.fetchVenueActivityList(categoryId, source, isPresale)
            if (it.isSuccess()) {
                val whiteBoard: WhiteBoard? = whiteBoard
                whiteBoard?.putParcelable(KEY_Activity_List, it.result as Parcelable?)
            } else {
                // With showNaviBar "1" a failure routes to the ended-activity page and pops this
                // one; otherwise the server message is shown.
                if ("1" == showNaviBar) {
                    this.routeInAgentWithPop(
                        "/item/detail/cross_gather_list?title=活动结束&message=活动已结束，去逛逛其它会场吧~"
                    )
                } else {
                    ToastUtil.instance.show(it.msg)
                }
            }
            // Runs after both success and failure, so the refresh indicator always stops.
            finishRefresh()
        }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments default to 1, giving source "home"; for example venueType 4 gives
        // "list".
        val venueType = fragment.arguments?.getInt("venueType", 1) ?: 1
        isPresale = fragment.arguments?.getString("pre_sale") ?: ""
        categoryId = fragment.arguments?.getString("venueId") ?: ""
        showNaviBar = fragment.arguments?.getString("showNaviBar") ?: "0"
        source = if (venueType < 4) "home" else "list"
        // Called after the fields are set, so any load it starts uses these arguments.
        autoRefresh()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        initData()
    }


}
