/*
 * Loads paged brand-day activities for one category into a list that backs a single plain cell,
 * using the inherited refresh and load-more hooks. onCreate reads the category id and starts a
 * refresh. Refresh resets the page to 1, replaces the list and sets the cell's loading status,
 * while load-more appends the next page. requestCategory makes the network call, writes banner
 * data to the whiteboard, advances the shared page counter and switches load-more on or off.
 */
package com.pellalix.niItem.brand_day.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dianping.agentsdk.framework.CellStatus
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.niItem.common.agent.BrandActivityAgent
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.bean.ADBannerBean
import com.pellalix.viewmodel.business.model.BrandActivityModel
import com.pellalix.viewmodel.business.model.VMBrandActivity
import app.cell.plain.PlainEmptyCell
import app.api.SearchApi
import kotlinx.coroutines.launch

class BrandDayItemAgent(fragment: Fragment?, bridge: DriverInterface?, pageContainer: PageContainerInterface<*>?) :
    BrandActivityAgent(fragment, bridge, pageContainer) {
    /**
     * Sent to the API as a string, so 12 becomes "12".
     */
    private var mCategoryId = 0//只是个默认值

    companion object {

        const val Key_Show_Bottom = "Show_Bottom"
        const val FIRST_LOGO = "FIRST_LOGO"
    }

    private val mBrandDayItemCell = PlainEmptyCell(context, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableRefresh(true)
        // The elvis covers a null fragment or null arguments; Bundle.getInt already yields 0 for a
        // missing key.
        mCategoryId = fragment?.arguments?.getInt("categoryId") ?: 0
        autoRefresh()
    }

    private val mVMBrandActivityList = mutableListOf<VMBrandActivity>()
    override fun getBrandActivityList(): List<VMBrandActivity> = mVMBrandActivityList
    override fun onLoadMoreListener() {
        super.onLoadMoreListener()
        launch {
            // A prior non-empty request has already advanced mPageNum, so this appends the
            // following page.
            mVMBrandActivityList.addAll(requestCategory())
            finishLoadMore()
            hostCellManager?.notifyCellChanged()
        }
    }

    private var mPageNum = 1
    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            // Reset before requesting so page 1 is fetched; a non-empty result then moves the
            // counter to 2.
            mPageNum = 1
            mVMBrandActivityList.run {
                // Fetching before clear keeps the old items in place while the request is
                // suspended.
                val list = requestCategory()
                clear()
                addAll(list)
                if (isNotEmpty()) {
                    mBrandDayItemCell.setLoadingStatus(CellStatus.LoadingStatus.DONE)
                    // first() cannot throw here because this branch runs only for a non-empty
                    // list.
                    whiteBoard?.putString(FIRST_LOGO, mVMBrandActivityList.first().brandLog)
                } else {
                    mBrandDayItemCell.setLoadingStatus(CellStatus.LoadingStatus.EMPTY)
                }
                finishRefresh()
            }
            updateAgentCell()

        }
    }

    override fun initCellInterface() = mBrandDayItemCell

    suspend fun requestCategory(): List<VMBrandActivity> {
        val result = SearchApi.getBrandDayActivities(mCategoryId.toString(), mPageNum)
        result.apply {
            if (isSuccess) {
                val r = result.result
                val bannerInfo = r?.bannerInfo

                // Written on every successful call, as an empty list when bannerInfo or its banner
                // is null.
                whiteBoard?.putParcelableArrayList("BrandDayBanner", ArrayList(bannerInfo?.banner?.map {
                    ADBannerBean(it, "")
                } ?: emptyList()))
                when (bannerInfo) {
                    null -> {

                    }
                    else -> {
                        // Only written for a non-null bannerInfo, so an earlier value stays on the
                        // whiteboard otherwise.
                        whiteBoard?.putParcelable(Key_Show_Bottom, bannerInfo)
                    }
                }
                val brandActivityList: List<BrandActivityModel> = r?.activityList ?: emptyList()
                // An empty page turns load-more off and leaves the page number alone; otherwise,
                // if page 1 has items, the next request asks for page 2.
                when (brandActivityList.isEmpty()) {
                    true -> setEnableLoadMore(false)
                    else -> {
                        setEnableLoadMore(true)
                        mPageNum++
                    }
                }
                return mutableListOf<VMBrandActivity>().apply { brandActivityList.forEach { add(it.toVMBrandActivity()) } }
            } else {
                // On failure the page counter and load-more state stay unchanged; during a refresh
                // the empty result clears the list and marks the cell EMPTY.
                ToastUtil.instance.show(msg)
                return emptyList()
            }
        }
    }
}
