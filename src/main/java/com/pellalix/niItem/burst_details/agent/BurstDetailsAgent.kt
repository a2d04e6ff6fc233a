/*
 * Loads a hot-product detail for the activityId and itemId fragment arguments. It publishes the
 * product name, the full detail and a can-buy flag on the whiteboard, then turns the product's
 * materials into MaterialBean items for the inherited material list. Whiteboard keys let other
 * parts of the page trigger select-all, batch download and batch share, and the subscriptions for
 * these are kept in mSubscriptionList. The share type used for each build is stored, so returning
 * to the page rebuilds the list only when that type has changed.
 */
package com.pellalix.niItem.burst_details.agent

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.session.UserSessionManager
import com.dianping.agentsdk.framework.DriverInterface
import com.dianping.agentsdk.framework.PageContainerInterface
import com.pellalix.nicommon.agent.CommonMaterialAgent
import com.pellalix.nicommon.agent.toBrandRecommendBean
import com.pellalix.nicommon.agent.toHotRobotBean
import com.pellalix.nicommon.agent.toImageBean
import com.pellalix.nicommon.agent.toItemBean
import com.pellalix.nicommon.agent.toTextBean
import com.pellalix.nicommon.agent.toVideoBean
import com.pellalix.popup.show_message.ToastUtil
import com.pellalix.viewmodel.business.api.HotApi
import com.pellalix.viewmodel.business.bean.MaterialBean
import com.pellalix.viewmodel.business.model.HotProductDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

class BurstDetailsAgent(
    fragment: Fragment?,
    bridge: DriverInterface?,
    pageContainer: PageContainerInterface<*>?
) : CommonMaterialAgent(fragment, bridge, pageContainer) {

    companion object {
        // 爆品详情标题
        const val Key_Burst_Details_Title = "Key_Burst_Details_Title"

        // 爆品详情信息
        const val Key_Burst_Details = "Key_Burst_Details"

        // 当前爆品是否可购买
        const val Key_Burst_Details_Can_Buy = "Key_Burst_Details_Can_Buy"

        // 是否全选
        const val Key_Select_All = "Key_Select_All"

        // 全选中的素材数量
        const val Key_Select_Count = "Key_Select_Count"

        // 全选素材
        const val Key_Select_All_Material_List = "Key_Select_All_Material_List"

        // 批量下载
        const val Key_Batch_Download = "Key_Batch_Download"

        // 批量转发
        const val Key_Batch_Forward = "Key_Batch_Forward"
    }

    /**
     * Last successfully loaded detail; onSupportVisible reuses it to rebuild without a new
     * request.
     */
    private var mHotProductDetail: HotProductDetail? = null

    /**
     * -1 means no list has been built yet, so onSupportVisible skips rebuilding until
     * transformMaterialAndRefreshUI has stored a share type here.
     */
    private var mItemTabIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only a String value triggers select-all; onItemSelect is then called with index -1 and
        // an empty bean, the same call made after every rebuild.
        getWhiteBoard()?.getObservable(Key_Select_All_Material_List)?.subscribe { favBean ->
            if (favBean is String) {
                selectAll()
                onItemSelect(-1, MaterialBean())
            }
        }?.let { mSubscriptionList.add(it) }

        getWhiteBoard()?.getObservable(Key_Batch_Download)?.subscribe { download ->
            if (download is Any)
                batchDownload()
        }?.let { mSubscriptionList.add(it) }

        getWhiteBoard()?.getObservable(Key_Batch_Forward)?.subscribe { forward ->
            if (forward is Any)
                batchShare()
        }?.let { mSubscriptionList.add(it) }

        // Enables pull-to-refresh and starts the first load right away.
        setEnableRefresh(true)
        onRefreshListener()
    }

    override fun onRefreshListener() {
        super.onRefreshListener()
        launch {
            var activityId: String = fragment.arguments?.getString("activityId") ?: ""
            var itemId: String = fragment.arguments?.getString("itemId") ?: ""

            // With either argument missing nothing is requested, but finishRefresh is still called
            // so the refresh indicator stops.
            if(activityId.isEmpty() || itemId.isEmpty()) {
                finishRefresh()
                return@launch
            }

            val result = HotApi.instance.getHotProductDetail(activityId, itemId)
            if (result.isSuccess) {
                mHotProductDetail = result.result
                getWhiteBoard()?.putString(Key_Burst_Details_Title, mHotProductDetail?.name ?: "")
                getWhiteBoard()?.putParcelable(Key_Burst_Details, mHotProductDetail)
                // Both values are in seconds. A missing or unparsable end time becomes 0, so
                // canBuy is false. Example: endTime 1000, now 999 and surplusNum "3" give true;
                // surplusNum "0" or "x" give false.
                val endTime = mHotProductDetail?.activityEndTime?.toLongOrNull()?:0L
                val nowTime = Date().time / 1000L
                val canBuy = if(nowTime <= endTime) {
                    val surplusNum = mHotProductDetail?.surplusNum?.toIntOrNull()?:0
                    surplusNum > 0
                } else false
                getWhiteBoard()?.putBoolean(Key_Burst_Details_Can_Buy, canBuy)
                transformMaterialAndRefreshUI(mHotProductDetail)
            } else {
                // On failure the previous detail and list stay as they were; only the server
                // message is shown.
                ToastUtil.instance.show(result.msg)
            }
            finishRefresh()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        launch {
            val shareType = UserSessionManager.getShareType()
            // Rebuilds only when a list was already built and the user's share type differs from
            // the one stored at that build.
            if(-1 != mItemTabIndex && mItemTabIndex != shareType) {
                transformMaterialAndRefreshUI(mHotProductDetail)
            }
        }
    }

    /**
     * For 2 of 5 items selected, the label becomes "全选2/5", and the select-all flag follows
     * count.isSelectAll().
     */
    override fun refreshAllUI() {
        getHostCellManager()?.notifyCellChanged()
        val count = calculationMaterialCount()
        getWhiteBoard()?.putBoolean(Key_Select_All, count.isSelectAll())
        getWhiteBoard()?.putString(Key_Select_Count, "全选${count.selectCount}/${count.allCount}")
    }

    suspend fun transformMaterialAndRefreshUI(hotProductDetail: HotProductDetail?) {
        val list = mutableListOf<MaterialBean>()
        // Material types 1, 2, 3, 5 and 6 are converted on the IO dispatcher. A null type counts
        // as 0, so it is dropped along with every other type. Type 5 is added only when
        // goodsDetail is present.
        withContext(Dispatchers.IO) {
            hotProductDetail?.material?.forEach {
                when (it.type ?: 0) {
                    1 -> {
                        list.add(toTextBean(it))
                    }
                    2 -> {
                        list.add(toImageBean(it))
                    }
                    3 -> {
                        list.add(toVideoBean(it))
                    }
                    5 -> {
                        it.goodsDetail?.let { goodsDetail ->
                            list.add(toItemBean(goodsDetail))
                        }
                    }
                    6 -> {
                        list.add(toHotRobotBean(it))
                    }
                }
            }
        }
        // The brand recommendation, if any, is always added after all materials.
        hotProductDetail?.brandRecommend?.let {
            list.add(toBrandRecommendBean(it))
        }

        // Every bean, including the brand recommendation, is marked as hot before the list is
        // stored.
        list.forEach {
            it.isHot = true
        }
        setMaterialBeanList(list)

        onItemSelect(-1, MaterialBean())

        processingVideoFirstFrame()

        processingPoster()

        // Stored last, so onSupportVisible compares against the share type this build used.
        mItemTabIndex = UserSessionManager.getShareType()
    }
}
